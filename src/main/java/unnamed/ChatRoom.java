/*
 * Chat view bound to a Room. It registers as a room listener on construction and removes itself on
 * dispose. It keeps the latest 300 lines as sender-and-text pairs, with a null sender for system
 * messages, before handing each line to the superclass.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedList;

public final class ChatRoom extends RoomListView
{
	private Room room;
	private LinkedList messages = new LinkedList<>();

	public Room getGameState()
	{
		return room;
	}

	public void dispose()
	{
		super.dispose();

		if (room != null)
		{
			room.removeListener(this);
		}
	}

	public void sendChat(Player2 sender, String s)
	{
		room.sendPacket(new OptionalRefEntry(sender, s));
	}

	public ChatRoom(Room room)
	{
		super("✎Room");
		this.room = room;

		this.room.addListener(this, Priority.NORMAL);

		// Players in the PREVIEWING state are left out of the list.
		for (Player player : (Collection<Player>) this.room.players.values())
		{
			if (player.state != PlayerState.PREVIEWING)
			{
				players.add(player.owner);
			}
		}
	}

	public LinkedList getMessages()
	{
		return messages;
	}

	public void handleChatLine(Player2 sender, String message)
	{
		// Lines from muted senders are dropped entirely: they are neither stored nor passed on.
		if (!mutedPlayers.contains(sender))
		{
			messages.add(new IconKey(sender, message));

			// Trims from the oldest end once the cap of 300 is exceeded.
			while (messages.size() > 300)
			{
				messages.removeFirst();
			}

			super.handleChatLine(sender, message);
		}
	}

	public Team getPlayerStyle(Player2 player)
	{
		Player p = (Player) room.players.get(player);

		// Returns null when the player is not in this room.
		return p != null ? p.teamSlot : null;
	}

	public void addMessage(String message)
	{
		messages.add(new IconKey(null, message));

		while (messages.size() > 300)
		{
			messages.removeFirst();
		}

		super.addMessage(message);
	}
}
