/*
 * Declares encode and decode operations, each applied to one byte array.
 */
package unnamed;

public interface ByteCodec {
	public void encode(byte[] b);

	public void decode(byte[] b);
}
