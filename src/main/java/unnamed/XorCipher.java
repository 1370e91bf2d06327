/*
 * XORs each byte after the first with 0xb5; encode and decode are identical and self-inverse.
 */
package unnamed;

public final class XorCipher implements ByteCodec
{
	public void encode(byte[] data)
	{
		for (int i = 1, n = data.length; i < n; data[i++] ^= 0xb5)
		{
		}
	}

	public void decode(byte[] data)
	{
		for (int i = 1, n = data.length; i < n; data[i++] ^= 0xb5)
		{
		}
	}
}
