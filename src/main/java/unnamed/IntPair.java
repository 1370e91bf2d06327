/*
 * Pair of ints written as two compact ints in the order first, then second; the DataReader
 * constructor reads two values back in that same order.
 */
package unnamed;

import java.io.IOException;

public final class IntPair implements Writable
{
	public int first;
	public int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public IntPair(Player2 from, int data)
	{
		// The first value is the sender's channel.
		this.first = from.channel;
		this.second = data;
	}

	public void write(Writer out) throws IOException
	{
		out.writeCompactInt(first);
		out.writeCompactInt(second);
	}

	public IntPair(DataReader in) throws IOException
	{
		this.first = in.readVarInt();
		this.second = in.readVarInt();
	}
}
