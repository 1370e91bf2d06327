/*
 * Writes a ByteBlock codec's bytes followed by a header byte array, either into a ByteBuffer or to
 * a RandomAccessFile through the destination's method1656; both paths keep the codec-then-header
 * order.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class ChunkWriter {
    private final ByteBlock codec;
    private final byte[] header;
    public static final int HEADER_SIZE = 12;

    public void writeToFile(RandomAccessFile raf, daldador.bass.utils.D destination) throws IOException {
        this.codec.writeToFile(raf, destination);
        destination.method1656(raf, this.getHeader());
    }

    public ByteBlock getCodec() {
        return this.codec;
    }

    public byte[] getHeader() {
        return this.header;
    }

    public ChunkWriter(ByteBlock codec, byte[] header) {
        this.codec = codec;
        this.header = header;
    }

    public void writeTo(ByteBuffer buffer) {
        this.codec.writeTo(buffer);
        buffer.put(this.getHeader());
    }
}
