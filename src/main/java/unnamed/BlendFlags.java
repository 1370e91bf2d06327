/*
 * Holds nineteen int constants whose names simply repeat their values, so code can refer to each
 * number by a name instead of writing the literal.
 */
package unnamed;

public interface BlendFlags {
   int BLEND_FLAG_256 = 256;
   int BLEND_FLAG_73728 = 73728;
   int BLEND_FLAG_5 = 5;
   int BLEND_FLAG_768 = 768;
   int BLEND_FLAG_258 = 258;
   int BLEND_FLAG_73729 = 73729;
   int BLEND_FLAG_73984 = 73984;
   int BLEND_FLAG_4 = 4;
   int BLEND_FLAG_260 = 260;
   int BLEND_FLAG_512 = 512;
   int BLEND_FLAG_257 = 257;
   int BLEND_FLAG_7 = 7;
   int BLEND_FLAG_73730 = 73730;
   int BLEND_FLAG_3 = 3;
   int BLEND_FLAG_259 = 259;
   int BLEND_FLAG_261 = 261;
   int BLEND_FLAG_2 = 2;
   int BLEND_FLAG_73731 = 73731;
   int BLEND_FLAG_1 = 1;
}
