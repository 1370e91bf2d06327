package unnamed;

import java.io.IOException;

/**
 * Wire form: slot int, challenge tag string, player user id int; the reader follows the
 * same order.
 */
public final class TypedSlot implements Writable
{
	public Challenge slotType;
	public Player2 itemRef;
	public int slotIndex;

	public void write(Writer md) throws IOException
	{
		md.writeInt(slotIndex);
		md.writeString(slotType.tag);
		md.writeInt(itemRef.userId);
	}

	public TypedSlot(DataReader md) throws IOException
	{
		this.slotIndex = md.readInt();
		String title = md.readString();
		int playerId = md.readInt();
		// Lookups by name and id may yield entries not found; no null check follows.
		this.slotType = (Challenge) Profiles.registryByKey.get(title);
		this.itemRef = Game.instance.getAccount(playerId);
	}

	public TypedSlot(int slotIndex, Challenge slotType, Player2 itemRef)
	{
		this.slotIndex = slotIndex;
		this.slotType = slotType;
		this.itemRef = itemRef;
	}
}
