package unnamed;

public final class Badge extends Widget
{

	private Surface shape;

	/**
	 * margin and scale must be set before setKind, because each shape is built from them. setKind
	 * must come before setSize, because setSize resizes the shape.
	 */
	public Badge(DialogType bubbleType, float margin, float scale)
	{
		this.margin = margin;
		this.scale = scale;
		setKind(bubbleType);
		setSize(margin, scale);
	}

	/**
	 * The new shape is sized from margin and scale, not from the current width and height. A kind
	 * with no case keeps the previous shape, which is null during construction.
	 */
	public void setKind(DialogType bubbleType)
	{
		switch (bubbleType)
		{
		case ERROR:
			shape = new StarBorder(margin, scale);
			return;
		case QUESTION:
			shape = new SpinningStarPanel(margin, scale);
			return;
		case INFO:
			shape = new WaveBackdrop(margin, scale);
			return;
		case ARROW_UP:
			shape = new BackgroundTriangle(margin, scale);
			return;
		case ARROW_DOWN:
			shape = new TriangleBackdrop(margin, scale);
			return;
		case WAIT:
			shape = new WaveBackground(margin, scale);
			return;
		case PRESS_A_KEY:
			shape = new EmblemShape(margin, scale);
			return;
		case CHALLENGE_MASTERED_CROWN:
			shape = new LabelWidget("\u2654", margin, scale);
			return;
		case AWARD_FASTEST:
			shape = new LabelWidget("\u27A0", margin, scale);
			return;
		case AWARD_MOST_LINES_SENT:
			shape = new LabelWidget("\u2620", margin, scale);
			return;
		case AWARD_LEAST_LINES_SENT:
			shape = new LabelWidget("\u262E", margin, scale);
			return;
		case AWARD_MOST_LINES_RECEIVED:
			shape = new LabelWidget("\u2691", margin, scale);
			return;
		case AWARD_HIGHEST_COMBO:
			shape = new LabelWidget("\u2622", margin, scale);
			return;
		case WARNING:
			shape = new LabelWidget("\u26A0", margin, scale);
			((LabelWidget)shape).setColor(1, 1, 0, 1);
			return;
		case TORVIRIA_ENTERTAINMENT:
			shape = new TexturedQuad(EventQueue.splashTexture, margin, scale);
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
