/*
 * Reads and writes a slot index plus an account. A true flag precedes a registered account's int
 * user id; a false flag precedes a guest's short channel, which the reader matches against the
 * known accounts or else wraps in a new placeholder.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;

public final class ItemRef implements Writable
{
	public int slotIndex;
	public Player2 itemType;

	public ItemRef(DataReader md) throws IOException
	{
		this.slotIndex = md.readInt();
		if (md.readFlag())
		{
			this.itemType = Game.instance.getAccount(md.readInt());
		} else
		{
			// Not registered: match by account id among the known accounts, else create a placeholder
			int id = md.readShort();
			for (Player2 account : Game.instance.getAll())
			{
				if (account.channel == id)
				{
					this.itemType = account;
					break;
				}
			}
			if (itemType == null)
			{
				this.itemType = new Player2(null, id, null);
			}
		}
	}

	@Override
	public void write(Writer md) throws IOException
	{
		md.writeInt(this.slotIndex);
		// Must mirror the reading constructor field for field.
		md.writeBoolean(!itemType.isGuest());
		if (!itemType.isGuest())
		{
			md.writeInt(this.itemType.userId);
		} else
		{
			md.writeShort(itemType.channel);
		}
	}

	public ItemRef(int slotIndex, Player2 item)
	{
		this.slotIndex = slotIndex;
		this.itemType = item;
	}
}
