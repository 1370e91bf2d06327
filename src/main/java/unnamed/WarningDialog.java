/*
 * Dialog for typing a warning to a player and sending it. onClose builds a title naming the
 * target, a text field, a note and Send and Cancel buttons, and updateBounds makes the text field
 * active. Sending posts a WARNING TransferRecord with source, target and text through
 * Game.instance, pops the dialog and opens an info message.
 */
package unnamed;

public final class WarningDialog extends DialogScreen
{
	private Player2 target;

	private Player2 source;
	private TextField warningText;

	@Override
	public void onAttach()
	{
	}

	@Override
	public void updateBounds()
	{
		setActive(warningText);
	}

	@Override
	public void onClose()
	{
		// sendButton is built first because the listeners below capture it; it starts hidden.
		TextButton sendButton = new TextButton("Send", new ClickListener()
		{
			public void accept(Widget w)
			{
				Game.instance.send(new TransferRecord(PunishmentType.WARNING, source, target, warningText.getText()));
				eventQueue.popMenu(WarningDialog.this);
				eventQueue.createMenu(DialogType.INFO, "Warning sent.");
			}
		});

		sendButton.setVisible(false);

		TextButton cancelButton = new TextButton("Cancel", new ClickListener()
		{
			public void accept(Widget w)
			{
				eventQueue.popMenu(WarningDialog.this);
			}
		});

		warningText = new TextField();
		warningText.addChangeListener2(new ClickListener()
		{
			public void accept(Widget w)
			{
				// Any non-empty text, even only spaces, shows Send; clearing the field hides it.
				sendButton.setVisible(!"".equals(warningText.getText()));
			}
		});

		warningText.addEnterListener(new ClickListener()
		{
			public void accept(Widget w)
			{
				// Enter presses Send by calling its onMouseDown at 0, 0.
				sendButton.onMouseDown(0, 0);
			}
		});

		Panel buttonPanel = new Panel(new PanelLayout(2, 0.1f, 0.0f));
		buttonPanel.add(sendButton);
		buttonPanel.add(cancelButton);

		GuiUtil.linkNeighbours(new Widget[][] { { warningText, warningText }, { sendButton, cancelButton } });

		Panel content = new Panel(new GridLayout(Axis.Y, 0.15f));
		content.add(Decorator.createThreePanel(
				new Label("Send a warning message to ",
						FontSize.DIALOG_TITLE),
				new Avatars(target.country, 0.25f, 0.25f),
				new Label(target.name, FontSize.DIALOG_TITLE)));
		content.add(Decorator.createClampedWidth(warningText, 8), Anchor.ZOOM);
		content.add(Decorator.createClampedWidth(new Label(
				"The player will have to look at this message for ten seconds before it can be dismissed. Please keep a friendly tone despite the possibly inappropriate behaviour of the recipient.",
				FontSize.DIALOG_NOTE), 8));
		content.add(new Spacer(0, 0.1f));
		content.add(buttonPanel, Anchor.CENTER);

		add(Decorator.createFramed(content));
	}

	public WarningDialog(Player2 source, Player2 target)
	{
		this.source = source;
		this.target = target;
	}

	@Override
	public boolean handleNavigationKey(Widget currentFocus, int keyCode, char character)
	{
		// Key code 1 pops the dialog; true is returned for every key code.
		if (keyCode == 1)
			eventQueue.popMenu(this);
		return true;
	}
}
