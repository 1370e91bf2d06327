/*
 * Snapshot of a room's order id, joined-player count and openJoin flag, used to tell whether a
 * room's listing changed and to send it. write emits compact int, compact int, boolean; the
 * reading constructor consumes them in the same order.
 */
package unnamed;

import java.io.IOException;

public final class ItemState implements Writable
{

	private boolean active;
	private int itemId;
	private int joinedCount;
	public RoomBase item;

	public ItemState(RoomBase room)
	{
		item = room;
		itemId = item.order;
		joinedCount = item.countJoinedPlayers();
		active = item.openJoin;
	}

	public boolean isSameAs(ItemState q)
	{
		if(q == null) return false;
		// Equal only when both refer to the same room object and all three snapshot fields match.
		if(q.item == item && q.itemId == itemId && q.joinedCount == joinedCount && q.active == active) return true;
		return false;
	}

	public void write(Writer ac)
			throws IOException
	{
		ac.writeCompactInt(itemId);
		ac.writeCompactInt(joinedCount);
		ac.writeBoolean(active);
	}

	/**
	 * Looks up the room by id in Game.instance entries and copies the count and flag back onto
	 * that room.
	 */
	public ItemState(DataReader md)
			throws IOException
	{
		itemId = md.readVarInt();
		item = (RoomBase) Game.instance.getEntries().get(itemId);
		joinedCount = md.readVarInt();
		active = md.readFlag();
		((GameRoom) item).joinedCount = joinedCount;
		((GameRoom) item).openJoin = active;
	}
}
