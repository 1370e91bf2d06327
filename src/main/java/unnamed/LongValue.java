/*
 * Carries one mutable long, read from a DataReader with readLong or written to a Writer with
 * writeLong.
 */
package unnamed;

import java.io.IOException;

public final class LongValue implements Writable {

	public void write(final Writer writer) throws IOException {
		writer.writeLong(this.value);
	}

	public LongValue(final DataReader reader) throws IOException {
		this.value = reader.readLong();
	}

	public LongValue(final long value) {
		this.value = value;
	}

	public long value;
}
