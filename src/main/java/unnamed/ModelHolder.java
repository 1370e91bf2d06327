package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Holds a {@link ByteBlock} and writes it into buffers or files.
 */
public final class ModelHolder {

    /** The held block. May be {@code null}. */
    private ByteBlock target = null;

    public static final int HEADER_SIZE = 8;

    /** Constructs a {@code ModelHolder} wrapping the given block.
     * @param target the block to hold
     */
    public ModelHolder(ByteBlock target) {
        this.target = target;
    }

    /**
     * Sets the block to be written.
     *
     * @param target the block to store.
     */
    public void setModel(ByteBlock target) {
        // Stores the reference, so later changes to the block show up in the next write.
        this.target = target;
    }


    public ByteBlock getModel() {
        return this.target;
    }

    /**
     * Writes the block data to the given {@link ByteBuffer}.
     * 
     * @param buffer the byte buffer to write into.
     */
    public void writeTo(ByteBuffer buffer) {
        // Precondition: a block must be set. A null target throws a NullPointerException here and
        // in saveFile.
        this.target.writeTo(buffer);
    }

    /**
     * Writes the block data to a file.
     *
     * @param file the file to write to.
     * @param writer passed on to the block's file writer.
     * @throws IOException if writing to the file fails.
     */
    public void saveFile(RandomAccessFile file, daldador.bass.utils.D writer) throws IOException {
        // IOExceptions from the block's writer propagate unchanged to the caller.
        this.target.writeToFile(file, writer);
    }
}
