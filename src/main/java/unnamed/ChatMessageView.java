/*
 * Builds chat message rows and appends them to a vertical grid inside a scroll pane; showMessage
 * passes the panel from buildMessage to addMessage, which trims the oldest rows and keeps the view
 * on the newest message when it was already at the bottom.
 */
package unnamed;

/**
 * Container for the widgets that display the chat messages.
 */
public final class ChatMessageView extends ScrollPane {

	/**
	 * The container for messages.
	 */
	public Panel messagePanel = (Panel) content;

	/**
	 * Constructor for the widget.
	 */
	public ChatMessageView() {
		// The content panel stacks messages along the Y axis with 0.15 spacing; the messagePanel
		// field reads this same content back as a Panel.
		super(new Panel(new GridLayout(Axis.Y, 0.15f)));
	}

	public void showMessage(Player2 player, Room room, Team team, String message) {
		addMessage(buildMessage(player, room, team, message));
	}

	public Panel buildMessage(final Player2 player, final Room room, Team team, String message) {
		Panel messagePanel = new Panel(new Layout());

		Label labelName = null;
		boolean action = false;
		if(player != null) {
			// Case-insensitive check; an action message gets the status font, a smaller avatar, no
			// ": " after the name and no spacer below the header.
			action = message.toLowerCase().startsWith("/me");

			labelName = new Label(' ' + player.name + (action ? "" : ": "), action ? FontSize.CHAT_STATUS : FontSize.CHAT_USR_NAME);
			labelName.addListener(new ClickListener() {
				@Override
				public void accept(Widget source) {
					PlayerContextMenus.showPlayerMenu(getBodyStyle(ChatMessageView.this), player, room);
				}
			});

			Panel header = new Panel(new Layout());
			float avatarSize = action ? 0.23f : 0.28f;
			header.add(new Avatars(player.country, avatarSize, avatarSize), Layout.leftKey);
			header.add(labelName, Layout.centerKey);
			if (!action)
				header.add(new Spacer(2.0F, 0), Layout.bottomKey);
			header.addListener(new ClickListener() {
				@Override
				public void accept(Widget source) {
					PlayerContextMenus.showPlayerMenu(getHeaderStyle(ChatMessageView.this), player, room);
				}
			});

			messagePanel.add(new Margin(header, 0f, 0.0f, 0.0f, EventQueue.viewSize), Layout.leftKey);
		}
		// Only a message with a player can be an action; substring(3) drops exactly the "/me"
		// prefix, so "/me waves" shows as " waves".
		if(action)
			message = message.substring(3);

		Label labelMessage = new Label(message,
			player != null && !action ? FontSize.CHAT_USR_MESSAGE : FontSize.CHAT_STATUS,
			true);
		messagePanel.add(labelMessage, Layout.centerKey);

		if(team != null) {
			if(labelName != null)
				labelName.setColor(team.red, team.green, team.blue);
			labelMessage.setColor(team.red, team.green, team.blue);
		}

		return messagePanel;
	}

	public static EventQueue getHeaderStyle(ChatMessageView view) {
		return view.eventQueue;
	}

	public static EventQueue getBodyStyle(ChatMessageView view) {
		return view.eventQueue;
	}

	@Override
	public void onChildChanged(Widget changed) {
	}

	@Override
	public void onAttach() {
		super.onAttach();
		//force first scroll to be to the latest message
		moveToLastStage();
	}

	/**
	 * Adds a message container to the end of this chatbox.
	 */
	public void addMessage(Panel message) {
		// Decided before the add, since the new row can move the end of the content or bring in a
		// scroll bar.
		boolean scrollDown = isAtEnd() || !hasScrollBar();
		// Removes from the front until at most 80 rows remain, so after the add the chat holds at
		// most 81.
		while (messagePanel.children.size() > 80)
			messagePanel.remove((Widget) messagePanel.children.get(0));
		messagePanel.add(message, Anchor.ZOOM);
		if (scrollDown)
			advance(true);
	}
}
