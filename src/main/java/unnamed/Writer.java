/*
 * Wraps a DataOutputStream with compact encodings. Ints from -127 to 127 take one byte; any other
 * int takes a -128 marker byte plus four bytes. Arrays and collections carry a compact length
 * prefix, and a boolean is a random byte whose bit 2 holds the value.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

public final class Writer
{
	private DataOutputStream out;

	public void writeIntArray2D(int[][] in) throws IOException
	{
		// The outer length comes first, then each row with its own length prefix.
		writeCompactInt(in.length);

		for (int[] array : in)
		{
			writeIntArray(array);
		}
	}

	public void writeIntArray(int[] ints) throws IOException
	{
		// Estimates the compact size at one byte per value plus four extra for each out-of-range
		// value, to compare with four bytes per value.
		int total0 = ints.length;

		for (int i : ints)
		{
			if (!(i >= Byte.MIN_VALUE + 1 && i <= Byte.MAX_VALUE))
			{
				total0 += 4;
			}
		}

		// A negated length tells the reader the values are compact; for example [1, 2, 1000] costs
		// 7 against 12, so -3 is written. An empty array takes the fixed branch with length 0.
		if (total0 < ints.length * 4)
		{
			writeCompactInt(-ints.length);

			for (int i : ints)
			{
				writeCompactInt(i);
			}
		}
		else
		{
			writeCompactInt(ints.length);

			for (int i : ints)
			{
				writeInt(i);
			}
		}
	}

	public void writeInt(int i) throws IOException
	{
		out.writeInt(i);
	}

	public void writeByte(int i) throws IOException
	{
		out.writeByte(i);
	}

	public void writeShort(int i) throws IOException
	{
		out.writeShort(i);
	}

	public void writeBytes(byte[] a) throws IOException
	{
		out.write(a);
	}

	public void writeNullableString(String s) throws IOException
	{
		// A flag byte goes first; the string follows only when it is non-null.
		writeBoolean(s != null);

		if (s != null)
		{
			writeString(s);
		}
	}

	public void writeShortArray(short[] a) throws IOException
	{
		writeCompactInt(a.length);

		for (short b : a)
		{
			writeShort(b);
		}
	}

	public void writeDouble(double d) throws IOException
	{
		out.writeDouble(d);
	}

	public void flush() throws IOException
	{
		out.flush();
	}

	public void writeShortArray2D(short[][] in) throws IOException
	{
		writeCompactInt(in.length);

		for (short[] array : in)
		{
			writeShortArray(array);
		}
	}

	public void writeString(String s) throws IOException
	{
		// writeUTF uses a two-byte length and fails on strings over 65535 encoded bytes or on
		// null.
		out.writeUTF(s);
	}

	public void writeBoolean(boolean b) throws IOException
	{
		// Subtraction binds before &, so the random byte is masked with 251 to clear bit 2, and
		// the | then sets bit 2 only when b is true.
		out.writeByte((int) (256 * Math.random()) & 255 - 4 | (b ? 4 : 0));
	}

	public void writeFloat(float f) throws IOException
	{
		out.writeFloat(f);
	}

	// Writes the stat key of each rule in the set
	public void writeStringSet(Set<Rule> in) throws IOException
	{
		writeCompactInt(in.size());

		for (Rule r : in)
		{
			writeString(r.statKey);
		}
	}

	public void writeStringMap(Map<String, String> map) throws IOException
	{
		writeCompactInt(map.size());

		// Keys go through writeString and must be non-null; values may be null.
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			writeString(entry.getKey());
			writeNullableString(entry.getValue());
		}
	}

	public void writeByteArray(byte[] a) throws IOException
	{
		// Length-prefixed, unlike writeBytes, which writes raw bytes.
		writeCompactInt(a.length);
		writeBytes(a);
	}

	public void close() throws IOException
	{
		out.close();
	}

	public Writer(OutputStream out) throws IOException
	{
		this.out = new DataOutputStream(out);
	}

	public void writeLong(long l) throws IOException
	{
		out.writeLong(l);
	}

	public void writeCompactInt(int i) throws IOException
	{
		// -128 is reserved as the marker, so it takes the five-byte form, as does 300: marker,
		// then 00 00 01 2C.
		if (i >= Byte.MIN_VALUE + 1 && i <= Byte.MAX_VALUE)
		{
			out.writeByte(i);
		}
		else
		{
			out.writeByte(Byte.MIN_VALUE);
			out.writeInt(i);
		}
	}
}
