/*
 * Holds one run of a Label's text on one line: a TextLabel built from the label's colour, text
 * scale and outline at construction, plus an optional link url; Label sets x and y during layout.
 */
package unnamed;

public final class Segment
{
	public final Label label;
	public float x;
	public float y;
	public TextLabel run;
	public String url;
	public int line;

	public Segment(Label label, String text, String url, int line)
	{
		super();
		this.label = label;
		this.run = new TextLabel(text, label.posX, label.posY, label.posZ, 1.0f, Label.getScaleOf(label), Label.isOutlined(label), true);
		this.url = url;
		this.line = line;
	}

	public Segment(Label label, String text, int line)
	{
		super();
		this.label = label;
		this.run = new TextLabel(text, label.posX, label.posY, label.posZ, 1.0f, Label.getScaleOf(label), Label.isOutlined(label), false);
		this.line = line;
	}
}
