package unnamed;

/**
 * Dialog that sends a warning message from source to target with the entered text.
 */
public final class WarningDialog extends DialogScreen
{
	private Player2 target;

	private Player2 source;
	private TextField warningText;

	@Override
	public void onShow()
	{
	}

	@Override
	public void updateBounds()
	{
		addChild(warningText);
	}

	@Override
	public void buildContent()
	{
		TextButton sendButton = new TextButton("Send", new ClickListener()
		{
			public void onClick(Widget w)
			{
				Game.network.send(new WarningMessage(MessageType.WARNING, source, target, warningText.getText()));
				// The dialog is popped before the confirmation message is shown.
				eventQueue.popScreen(WarningDialog.this);
				eventQueue.showMessage(DialogType.INFO, "Warning sent.");
			}
		});

		// Send stays hidden until the text field holds non-empty text, so an empty warning cannot
		// be sent.
		sendButton.setVisible(false);

		TextButton cancelButton = new TextButton("Cancel", new ClickListener()
		{
			public void onClick(Widget w)
			{
				eventQueue.popScreen(WarningDialog.this);
			}
		});

		warningText = new TextField();
		warningText.setChangeListener(new ClickListener()
		{
			public void onClick(Widget w)
			{
				sendButton.setVisible(!"".equals(warningText.getText()));
			}
		});

		warningText.removeChangeListener(new ClickListener()
		{
			public void onClick(Widget w)
			{
				sendButton.onMouseDown(0, 0);
			}
		});

		Panel buttonPanel = new Panel(new PanelLayout(2, 0.1f, 0.0f));
		buttonPanel.add(sendButton);
		buttonPanel.add(cancelButton);

		// Focus grid: the text field fills the top row, so moving up from either button reaches
		// it.
		GuiUtil.linkNeighbours(new Widget[][] { { warningText, warningText }, { sendButton, cancelButton } });

		Panel content = new Panel(new GridLayout(Axis.Y, 0.15f));
		content.add(Decorator.row(
				new Label("Send a warning message to ",
						FontSize.DIALOG_TITLE),
				new Avatars(target.avatarHash, 0.25f, 0.25f),
				new Label(target.username, FontSize.DIALOG_TITLE)));
		content.add(Decorator.pad(warningText, 8), Anchor.ZOOM);
		content.add(Decorator.pad(new Label(
				"The player will have to look at this message for ten seconds before it can be dismissed. Please keep a friendly tone despite the possibly inappropriate behaviour of the recipient.",
				FontSize.DIALOG_NOTE), 8));
		content.add(new Spacer(0, 0.1f));
		content.add(buttonPanel, Anchor.CENTER);

		add(Decorator.wrap(content));
	}

	public WarningDialog(Player2 source, Player2 target)
	{
		this.source = source;
		this.target = target;
	}

	@Override
	public boolean handleNavigationKey(Widget currentFocus, int keyCode, char character)
	{
		// Key code 1 closes the dialog; every key is reported as handled, so none passes through
		// to other handlers.
		if (keyCode == 1)
			eventQueue.popScreen(this);
		return true;
	}
}
