package unnamed;

/**
 * Ten int constants named after their values: 0, -1, and each power of two from 1 to 128.
 */
public interface ShaderFlags {
   int SHADER_FLAG_16 = 16;
   int SHADER_FLAG_128 = 128;
   int SHADER_FLAG_8 = 8;
   int SHADER_FLAG_0 = 0;
   int SHADER_FLAG_1 = 1;
   int SHADER_FLAG_32 = 32;
   int SHADER_FLAG_2 = 2;
   int SHADER_FLAG_4 = 4;
   int SHADER_FLAG_64 = 64;
   int SHADER_FLAG_NEG1 = -1;
}
