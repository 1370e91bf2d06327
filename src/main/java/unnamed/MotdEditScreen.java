/*
 * Dialog for editing the message of the day. onClose builds a framed text field with Change and
 * Cancel buttons. Change sends the new text with the player as a TypedName, closes this dialog and
 * opens an info notice. updateBounds focuses the field, so it relies on onClose having created it
 * first.
 */
package unnamed;

public final class MotdEditScreen extends DialogScreen {

	@Override
	public boolean handleNavigationKey(final Widget widget, final int key, final char key2) {
		// Code 1 closes the dialog, and every key is reported as handled.
		if ((key == 1)) {
			super.eventQueue.popMenu(this);
		}
		return true;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onClose() {
		final TextButton changeButton;
		(changeButton = new TextButton("Change", new ClickListener() {

			public void accept(final Widget widget) {
				Game.instance.send(new TypedName(player, textField.getText()));
				MotdEditScreen.super.eventQueue.popMenu(MotdEditScreen.this);
				MotdEditScreen.super.eventQueue.createMenu(DialogType.INFO, "Message of the day changed.");
			}

		})).setVisible(false);
		final TextButton cancelButton = new TextButton("Cancel", new ClickListener() {

			public void accept(final Widget widget) {
				MotdEditScreen.super.eventQueue.popMenu(MotdEditScreen.this);
			}

		});
		this.textField = new TextField(this.message);
		this.textField.addChangeListener2(new ClickListener() {

			public void accept(final Widget widget) {
				// Change is shown only for non-empty text that differs from the current message,
				// which must be non-null since length and equals are called on it.
				changeButton.setVisible((!("".equals(MotdEditScreen.this.textField.getText()))) && (!MotdEditScreen.this.message
						.equals(MotdEditScreen.this.textField.getText())));
			}

		});
		// The whole current message starts out selected.
		this.textField.setSelection(0, this.message.length());
		this.textField.addEnterListener(new ClickListener() {

			public void accept(final Widget widget) {
				// Submitting presses the change button directly, but only while it is shown, so
				// neither empty nor unchanged text is sent.
				if (changeButton.isVisible()) {
					changeButton.onMouseDown(0.0F, 0.0F);
				}
			}

		});
		final Panel buttonPanel = new Panel(new PanelLayout(2, 0.1F, 0.0F));
		buttonPanel.add(changeButton);
		buttonPanel.add(cancelButton);
		GuiUtil.linkNeighbours(new Widget[][] { { this.textField, this.textField }, { changeButton, cancelButton } });
		final Panel contentPanel = new Panel(new GridLayout(Axis.Y, 0.15F));
		contentPanel.add(new Label("Change the message of the day", FontSize.DIALOG_TITLE));
		contentPanel.add(Decorator.createClampedWidth(this.textField, 10.0F), Anchor.ZOOM);
		contentPanel.add(new Spacer(0.0F, 0.1F));
		contentPanel.add(buttonPanel, Anchor.CENTER);
		super.add(Decorator.createFramed(contentPanel));
	}

	@Override
	public void updateBounds() {
		setActive(this.textField);
	}

	public MotdEditScreen(final Player2 player, final String message) {
		this.player = player;
		this.message = message;
	}

	private Player2 player;
	private String message;
	private TextField textField;
}
