package unnamed;

/**
 * Base of the side panels of a board (next piece, combo, lines and so on): a title above the
 * panel's own content. It is no widget itself; its labels are children of the owning
 * PlayerFieldPanel, which calls the hooks below. Heights and positions are in board cells.
 */
public abstract class InfoPanel
{

	public PlayerFieldPanel panel;

	public Label titleLabel;

	/**
	 * Set when the round's final values are shown, cleared when the next round starts.
	 */
	public boolean locked;

	public InfoPanel(PlayerFieldPanel panel, String title)
	{
		this.panel = panel;
		titleLabel = new Label(title, FontSize.GAME_INFO);
		titleLabel.setAlignment(TextAlign.CENTER);
		// The label belongs to the owning panel, which draws and lays it out.
		panel.add(titleLabel);
	}

	/**
	 * Puts the title in the row at (x, y); the content goes below it, four cells wide.
	 */
	public void layout(float x, float y, float cell)
	{
		titleLabel.setPosition(x, y);
		// With cell 20: 80 wide, 20 high, text scale 11.
		titleLabel.setSize(cell * 4.0f, cell);
		titleLabel.setTextScale(cell * 0.55f);
	}

	/**
	 * The height of the content below the title.
	 */
	public double getHeight()
	{
		// Four cells unless a subclass overrides it.
		return 4.0;
	}

	public void render(float red, float green, float blue, Team team)
	{
		titleLabel.setColor(red, green, blue);
	}

	public void setAlpha(float fade, float alpha)
	{
		// The scale carries the alpha, as it does in KeyListener; fade is unused here.
		titleLabel.setScale(alpha);
	}

	public void setPiece(int[][] piece)
	{
	}

	public void updateCombo(int combo)
	{
	}

	public void onTimeUpdate(double time)
	{
	}

	/**
	 * Called every step.
	 */
	public void refresh()
	{
	}

	/**
	 * Called when the counters shown may have changed.
	 */
	public void refreshText()
	{
	}

	/**
	 * Called when a round counts down.
	 */
	public void onReset()
	{
		locked = false;
	}

	/**
	 * Called when the board's round is over or the player left it.
	 */
	public void clearContent()
	{
		locked = true;
	}

	public void onShow()
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}
}
