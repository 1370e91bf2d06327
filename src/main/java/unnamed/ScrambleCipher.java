/*
 * Reversible in-place scrambling. Bytes 1 to n-2 are each XORed with a seeded random byte and the
 * following byte, the first byte stays as it is, and the last byte is XORed with 7. Arrays of
 * length 0 or 1 are left unchanged.
 */
package unnamed;

import java.util.Random;

public final class ScrambleCipher implements ByteCodec
{
	public void encode(byte[] data)
	{
		int n;

		if ((n = data.length) <= 1)
		{
			return;
		}

		byte[] randomData = new byte[n];
		// The seed uses the first and the unmodified last byte, which decode restores before
		// seeding, so both sides draw the same stream.
		Random rand = new Random((data[0] + data[n - 1]) << 8);

		rand.nextBytes(randomData);

		// Runs downward so each byte mixes with its already-encoded successor.
		for (int i = n - 2; i >= 1; --i)
		{
			data[i] ^= randomData[i] ^ data[i + 1];
		}

		data[n - 1] ^= 7;
	}

	public void decode(byte[] data)
	{
		int n;

		if ((n = data.length) <= 1)
		{
			return;
		}

		data[n - 1] ^= 7;

		byte[] randomData = new byte[n];
		Random rand = new Random((data[0] + data[n - 1]) << 8);

		rand.nextBytes(randomData);

		// Runs upward so data[i+1] is still encoded when used, undoing encode exactly.
		for (int i = 1; i <= n - 2; ++i)
		{
			data[i] ^= randomData[i] ^ data[i + 1];
		}
	}
}
