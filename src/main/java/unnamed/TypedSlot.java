package unnamed;

import java.io.IOException;

/**
 * Wire form: slot int, challenge name string, player persistent id int; the reader follows the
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
		md.writeString(slotType.name);
		md.writeInt(itemRef.persistentId);
	}

	public TypedSlot(DataReader md) throws IOException
	{
		this.slotIndex = md.readInt();
		String title = md.readString();
		int playerId = md.readInt();
		// Lookups by name and id may yield entries not found; no null check follows.
		this.slotType = (Challenge) ChallengeRegistry.challenges.get(title);
		this.itemRef = Game.network.getAccount(playerId);
	}

	public TypedSlot(int slotIndex, Challenge slotType, Player2 itemRef)
	{
		this.slotIndex = slotIndex;
		this.slotType = slotType;
		this.itemRef = itemRef;
	}
}
