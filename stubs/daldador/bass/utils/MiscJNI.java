/*
 * Stand-in for the native side of the sound library binding (daldador.bass.utils), through which
 * Pointer reads native memory. The binding's native library is proprietary and not to be had, so
 * these are plain native declarations with no library behind them: a call throws
 * UnsatisfiedLinkError. Nothing in the program calls Pointer. Only the members Pointer calls.
 */
package daldador.bass.utils;

import java.nio.ByteBuffer;

class MiscJNI {
	static native int asInt(long address);

	static native float asFloat(long address);

	static native double asDouble(long address);

	static native String Pointer_toString(long address);

	static native ByteBuffer newDirectByteBuffer(long address, int size);
}
