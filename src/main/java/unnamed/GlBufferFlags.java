/*
 * Four int constants whose names repeat their consecutive values.
 */
package unnamed;

public interface GlBufferFlags {
   int BUFFER_FLAG_66563 = 66563;
   int BUFFER_FLAG_66560 = 66560;
   int BUFFER_FLAG_66562 = 66562;
   int BUFFER_FLAG_66561 = 66561;
}
