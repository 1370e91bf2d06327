package unnamed;

public final class Badge extends Widget
{

	private Surface shape;

	/**
	 * preferredWidth and preferredHeight must be set before setKind, because each shape is built
	 * from them. setKind must come before setSize, because setSize resizes the shape.
	 */
	public Badge(DialogType bubbleType, float margin, float scale)
	{
		this.preferredWidth = margin;
		this.preferredHeight = scale;
		setKind(bubbleType);
		setSize(margin, scale);
	}

	/**
	 * The new shape is sized from preferredWidth and preferredHeight, not from the current width
	 * and height. A kind with no case keeps the previous shape, which is null during construction.
	 */
	public void setKind(DialogType bubbleType)
	{
		switch (bubbleType)
		{
		case ERROR:
			shape = new StarBorder(preferredWidth, preferredHeight);
			return;
		case QUESTION:
			shape = new SpinningStarPanel(preferredWidth, preferredHeight);
			return;
		case INFO:
			shape = new WaveBackdrop(preferredWidth, preferredHeight);
			return;
		case ARROW_UP:
			shape = new BackgroundTriangle(preferredWidth, preferredHeight);
			return;
		case ARROW_DOWN:
			shape = new TriangleBackdrop(preferredWidth, preferredHeight);
			return;
		case WAIT:
			shape = new WaveBackground(preferredWidth, preferredHeight);
			return;
		case PRESS_A_KEY:
			shape = new EmblemShape(preferredWidth, preferredHeight);
			return;
		case CHALLENGE_MASTERED_CROWN:
			shape = new LabelWidget("\u2654", preferredWidth, preferredHeight);
			return;
		case AWARD_FASTEST:
			shape = new LabelWidget("\u27A0", preferredWidth, preferredHeight);
			return;
		case AWARD_MOST_LINES_SENT:
			shape = new LabelWidget("\u2620", preferredWidth, preferredHeight);
			return;
		case AWARD_LEAST_LINES_SENT:
			shape = new LabelWidget("\u262E", preferredWidth, preferredHeight);
			return;
		case AWARD_MOST_LINES_RECEIVED:
			shape = new LabelWidget("\u2691", preferredWidth, preferredHeight);
			return;
		case AWARD_HIGHEST_COMBO:
			shape = new LabelWidget("\u2622", preferredWidth, preferredHeight);
			return;
		case WARNING:
			shape = new LabelWidget("\u26A0", preferredWidth, preferredHeight);
			((LabelWidget)shape).setColor(1, 1, 0, 1);
			return;
		case TORVIRIA_ENTERTAINMENT:
			shape = new TexturedQuad(EventQueue.splashTexture, preferredWidth, preferredHeight);
			return;
		default:
			return;
		}

	}

	@Override
	public void setSize(float width, float height)
	{
		// Exact float comparison. An unchanged size skips resizing the shape.
		if (this.width == width && this.height == height)
		{
			return;
		}
		super.setSize(width, height);
		shape.setSize(width, height);
	}

	@Override
	public void background(boolean shiftDown, float parentAlpha)
	{
		shape.background(shiftDown, parentAlpha);
	}

}
