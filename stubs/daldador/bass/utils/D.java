/*
 * Stand-in for a class of the sound library binding's utility package (daldador.bass.utils), which
 * no registry serves: writes shorts and ints little-endian to a RandomAccessFile (which writes
 * big-endian itself), as the WAV header writers AudioBundle, SampleHeader, ChunkWriter, ModelHolder
 * and ByteBlock use it. Only the members they call.
 */
package daldador.bass.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class D {
	public void method1656(RandomAccessFile file, byte[] bytes) throws IOException {
		file.write(bytes);
	}

	public void method1662(RandomAccessFile file, short value) throws IOException {
		file.write(value & 0xFF);
		file.write((value >>> 8) & 0xFF);
	}

	public void method1665(RandomAccessFile file, int value) throws IOException {
		method1662(file, (short) value);
		method1662(file, (short) (value >>> 16));
	}
}
