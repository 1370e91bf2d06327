package unnamed;

/**
 * The third codec: each byte after the first is added to the plain byte before it (the first
 * byte, the class id, starts the chain and stays as it is) and XORed with 0x5A. The sender runs
 * decode, the receiver encode, which undoes it.
 */
public final class ByteScrambler implements ByteCodec
{
	public void encode(byte[] data)
	{
		// Both directions chain on the scrambled bytes (encode's output, decode's input), so each
		// exactly undoes the other.
		int previous = data[0];
		for (int i = 1; i < data.length; i++)
		{
			data[i] = (byte) ((data[i] ^ 0x5a) - previous);
			previous = data[i];
		}
	}

	public void decode(byte[] data)
	{
		int previous = data[0];
		for (int i = 1; i < data.length; i++)
		{
			int plain = data[i];
			data[i] = (byte) ((plain + previous) ^ 0x5a);
			previous = plain;
		}
	}
}
