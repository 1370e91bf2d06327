/*
 * Lobby chat box whose message history and unread count are static, so they survive when the box
 * is rebuilt. Each new instance replays up to 300 stored lines and restores the unread count. A
 * static listener clears both on a ShutdownEvent. Instances register themselves as game listeners
 * in the constructor and unregister in dispose.
 */
package unnamed;

import java.util.LinkedList;

/**
 * The chat box of the lobby screen.
 */
public final class LobbyChat extends RoomListView
{
	/**
	 * The unread count, kept while no lobby chat is open.
	 */
	private static int savedPosition;

	/**
	 * The history of messages sent in the lobby.
	 */
	private static LinkedList messageHistory = new LinkedList();
	static
	{
		Game.instance.addListener(new Listener()
		{
			@Override
			public void handle(final Writable event)
			{
				if (event instanceof ShutdownEvent)
				{
					LobbyChat.getMessageHistory().clear();

					LobbyChat.setSavedPosition(0);
				}
			}
		}, Priority.NORMAL);
	}

	/**
	 * Constructs the lobby chat box.
	 */
	public LobbyChat()
	{
		super("✎Lobby");

		Game.instance.addListener(this, Priority.NORMAL);

		players.addAll(Game.instance.getAll());

		for (final Object line : messageHistory)
		{
			final IconKey entry = (IconKey) line;
			// Entries stored by addMessage have a null speaker.
			chatBox.showMessage((Player2) entry.first, null, null, (String) entry.second);
		}

		setUnreadCount(savedPosition);

		if (lastMotd != null)
		{
			showMotd(lastMotd);
		}
	}

	@Override
	public void addMessage(final String line)
	{
		// Stored lines have no speaker, which marks them as system lines when replayed.
		messageHistory.add(new IconKey(null, line));

		// The oldest entries are dropped so the history never holds more than 300 lines.
		while (messageHistory.size() > 300)
		{
			messageHistory.removeFirst();
		}

		super.addMessage(line);
	}

	@Override
	public Room getGameState()
	{
		return null;
	}

	@Override
	public LinkedList getMessages()
	{
		return messageHistory;
	}

	@Override
	public Team getPlayerStyle(final Player2 player)
	{
		return null;
	}

	@Override
	public void handleChatLine(final Player2 speaker, final String line)
	{
		// Muted speakers are dropped before storing, so their lines are not replayed later either.
		if (mutedPlayers.contains(speaker))
		{
			return;
		}

		messageHistory.add(new IconKey(speaker, line));

		while (messageHistory.size() > 300)
		{
			messageHistory.removeFirst();
		}

		super.handleChatLine(speaker, line);
	}

	@Override
	public void dispose()
	{
		super.dispose();

		// The constructor registered this instance, so without this call it would keep receiving
		// events after disposal.
		Game.instance.removeListener(this);
	}

	@Override
	public void setUnreadCount(final int count)
	{
		super.setUnreadCount(count);

		// The value is read back from unreadCount after the superclass has applied the count, and
		// it becomes the count restored by the next instance.
		savedPosition = unreadCount;
	}

	@Override
	public void handle(final Writable event)
	{
		if (event instanceof PlayerJoinEvent)
		{
			final PlayerJoinEvent joinEvent = (PlayerJoinEvent) event;

			// A join message appears only when the player is new to this box and
			// Game.instance.contains reports false for them.
			if (players.add(joinEvent.player) && !Game.instance.contains(joinEvent.player))
			{
				addMessage(joinEvent.player.name + " joined");
			}
		}
		super.handle(event);
	}

	@Override
	public void sendChat(final Player2 sender, final String line)
	{
		// Chat is only sent to the game here. Showing it is left to incoming events.
		Game.instance.send(new OptionalRefEntry(sender, line));
	}

	/**
	 * @return the messageHistory
	 */
	public static LinkedList getMessageHistory()
	{
		return messageHistory;
	}

	/**
	 * @param savedPosition
	 *            the savedPosition to set
	 * @return the value set
	 */
	public static int setSavedPosition(final int savedPosition)
	{
		LobbyChat.savedPosition = savedPosition;
		return savedPosition;
	}

}
