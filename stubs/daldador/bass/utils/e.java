/*
 * Stand-in for a class of the sound library binding's utility package (daldador.bass.utils), which
 * no registry serves: allocates a direct ByteBuffer in the platform's byte order, as the buffers
 * handed to native code need. Only the member MathUtil calls.
 */
package daldador.bass.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class e {
	public static ByteBuffer method1679(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}
}
