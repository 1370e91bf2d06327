/*
 * Shows a framed warning from another player: a title row with the player's avatar and name, the
 * wrapped message, and an accept button hidden during a countdown. The widgets are built in
 * onClose; each update lowers countdown by Clock.STEP, refreshes the button label when its whole
 * part changes, and reveals the button once countdown goes negative.
 */
package unnamed;

public final class WarningDialog2 extends DialogScreen
{
	public Player2 owner;
	public String message;
	public TextButton acceptButton;
	public float countdown;

	@Override
	public void onClose()
	{
		// The button removes this dialog from its own screen's menu stack.
		acceptButton = new TextButton(acceptLabel(), new ClickListener() {
			public void accept(Widget widget)
			{
				getScreenOf(WarningDialog2.this).popMenu(WarningDialog2.this);
			}
		});
		acceptButton.setVisible(false);
		Panel textPanel;
		(textPanel = new Panel(new GridLayout(Axis.Y, 0.1f))).add(Decorator.createThreePanel(new Label((new StringBuilder("A warning from ")).toString(), FontSize.DIALOG_TITLE), new Avatars(owner.country, 0.25f, 0.25f), new Label((new StringBuilder(String.valueOf(owner.name))).append(":").toString(), FontSize.DIALOG_TITLE)), Anchor.LEFT);
		textPanel.add(new Label(message, TextAlign.LEFT, true), Anchor.ZOOM);
		Panel dialogPanel;
		(dialogPanel = new Panel(new Layout())).add(new Margin(new Badge(DialogType.WARNING, 0.75f, 0.75f), 0.0f, 0.1f, 0.2f, EventQueue.viewSize), Layout.leftKey);
		dialogPanel.add(textPanel, Layout.centerKey);
		dialogPanel.add(Decorator.createScaled(Decorator.createWithHorizontalOffset(new Margin(acceptButton, 0.0f, 0.5f, 0.0f, 0.0f), 3f)), Layout.bottomKey);
		add(Decorator.createFramed(dialogPanel));
	}

	@Override
	public void update()
	{
		super.update();
		// Floors are compared so the label refreshes once per whole unit: 3.02 to 2.99 shows
		// "(2)", and 0.01 to -0.02 reveals the button with the plain label.
		double prevTemp = Math.floor(countdown);
		countdown -= Clock.STEP;
		if(prevTemp != Math.floor(countdown))
		{
			acceptButton.setTextKeepScale(acceptLabel());
			if(countdown < 0.0f)
				acceptButton.setVisible(true);
		}
	}

	@Override
	public void updateBounds()
	{
		setActive(acceptButton);
	}

	@Override
	public boolean onKeyTyped(Widget widget, int key, char c)
	{
		// Key code 1 closes only once the button is shown; every key is reported as handled.
		if(key == 1 && acceptButton.isVisible())
		{
			eventQueue.popMenu(this);
		}
		return true;
	}

	private String acceptLabel()
	{
		int currentCountdown = (int) countdown;
		if(countdown > 0.0f)
		{
			return (new StringBuilder("I understand (")).append(currentCountdown).append(")").toString();
		}
		else
		{
			return "I understand";
		}
	}

	public WarningDialog2(Player2 owner, String message)
	{
		super();
		this.owner = owner;
		this.message = message;
		countdown = 10f;
	}

	public static EventQueue getScreenOf(WarningDialog2 dialog)
	{
		return dialog.eventQueue;
	}

}
