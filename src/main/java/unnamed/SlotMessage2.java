/*
 * A message carrying one Player2 as its channel number. It is written with writeCompactInt, read
 * back with readVarInt, and resolved through Game.instance.getById.
 */
package unnamed;

import java.io.IOException;

public final class SlotMessage2 implements Writable
{

	public Player2 item;

	public SlotMessage2(DataReader reader) throws IOException
	{
		int channel = reader.readVarInt();
		item = Game.instance.getById(channel);
	}

	public SlotMessage2(Player2 item)
	{
		this.item = item;
	}

	@Override
	public void write(Writer writer) throws IOException
	{
		writer.writeCompactInt(item.channel);
	}

}
