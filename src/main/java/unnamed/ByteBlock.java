/*
 * Pairs a byte array with an int count and serialises them, array first and then the count, either
 * into a ByteBuffer or through a writer to a RandomAccessFile.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class ByteBlock {
   public static final int SIZE = 8;
   /**
    * Stored as given and returned as the same array by getBytes.
    */
   private final byte[] bytes;
   private final int count;

   public byte[] getBytes() {
      return this.bytes;
   }

   public ByteBlock(byte[] bytes, int count) {
      this.bytes = bytes;
      this.count = count;
   }

   public void writeTo(ByteBuffer byteBuffer) {
      // The buffer needs bytes.length + 4 bytes remaining, or ByteBuffer throws
      // BufferOverflowException.
      byteBuffer.put(this.bytes);
      byteBuffer.putInt(this.count);
   }

   public void writeToFile(RandomAccessFile file, daldador.bass.utils.D writer) throws IOException {
      writer.method1656(file, this.bytes);
      writer.method1665(file, this.count);
   }

   public int getCount() {
      return this.count;
   }
}
