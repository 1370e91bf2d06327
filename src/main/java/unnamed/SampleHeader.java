/*
 * Immutable header for one sample: a ByteBlock of sample data followed by volume, pan, loop start
 * and end, flags and mode. Getters expose these fields, and two writers emit them in the same
 * order.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class SampleHeader {

	/* Writes this sample header to the specified file using the specified codec */
	public void writeToFile(final RandomAccessFile file, final daldador.bass.utils.D codec) throws IOException {
		// Shorts go through method1662 and ints through method1665, in the same order as writeTo,
		// so both outputs carry the fields in identical order.
		this.sampleData.writeToFile(file, codec);
		codec.method1662(file, this.volume);
		codec.method1662(file, this.pan);
		codec.method1665(file, this.loopStart);
		codec.method1665(file, this.loopEnd);
		codec.method1662(file, this.flags);
		codec.method1662(file, this.mode);
	}

	public void writeTo(final ByteBuffer buffer) {
		// After the sample data come 16 bytes: four shorts of 2 bytes and two ints of 4, in the
		// buffer's byte order. Too little remaining room makes a put throw
		// BufferOverflowException.
		this.sampleData.writeTo(buffer);
		buffer.putShort(this.volume);
		buffer.putShort(this.pan);
		buffer.putInt(this.loopStart);
		buffer.putInt(this.loopEnd);
		buffer.putShort(this.flags);
		buffer.putShort(this.mode);
	}

	public short getPan() {
		return this.pan;
	}

	public short getVolume() {
		return this.volume;
	}

	public short getFlags() {
		return this.flags;
	}

	public ByteBlock getSampleData() {
		return this.sampleData;
	}

	public SampleHeader(final ByteBlock sampleData, final short volume, final short pan, final int loopStart,
			final int loopEnd, final short flags, final short mode) {
		this.sampleData = sampleData;
		this.volume = volume;
		this.pan = pan;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
		this.flags = flags;
		this.mode = mode;
	}

	public int getLoopStart() {
		return this.loopStart;
	}

	public int getLoopEnd() {
		return this.loopEnd;
	}

	public short getMode() {
		return this.mode;
	}

	private final short flags;
	private final short pan;
	private final short volume;
	private final int loopStart;
	private final int loopEnd;
	private final ByteBlock sampleData;
	private final short mode;
	public static final int HEADER_SIZE = 24;
}
