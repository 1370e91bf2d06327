/*
 * Displays text as positioned, coloured runs, optionally wrapped and with clickable links. Setters
 * call rewrapLines, which splits the text into lines and reports a preferred size to the parent,
 * and raise textDirty and layoutDirty. The work those flags defer happens in background:
 * rebuildSegments turns lines into Segment runs, layoutSegments places them by alignment, and the
 * runs are drawn. Clicks open link urls, and a copyable label shows a copy menu instead of its
 * listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lwjgl.Sys;

public final class Label extends Widget
{
	/**
	 * Extra unscaled gap between lines; n lines take n*(lineHeight+0.2)*scale minus one gap, so
	 * three lines at lineHeight 1 and scale 1 take 3.4.
	 */
	private static final float LINE_SPACING = 0.2f;
	private ArrayList/*<String>*/ lines;
	/**
	 * Raised when lines, outline, rich-text mode or replacements change; cleared by
	 * rebuildSegments during background.
	 */
	private boolean textDirty;
	private float textScale;
	/**
	 * Base colour from the style's red, green and blue; each new Segment copies it into its run,
	 * and hovered links draw each component 0.5 brighter.
	 */
	public float posX;
	public float posY;
	public float posZ;
	private String text;
	private boolean wordWrap;
	private boolean outlined;
	private TextAlign alignment;
	private String linePrefix;
	/**
	 * Nesting counter; while it is above zero rewrapLines does nothing.
	 */
	private int suspendLayout;
	private Segment[] segments = new Segment[0];
	private Map replacements;
	private boolean richText;
	private boolean layoutDirty;
	private boolean copyable;

	public Label()
	{
		this("");
	}

	public Label(String text, TextAlign alignment)
	{
		this(text);
		setAlignment(alignment);
	}

	@Override
	public boolean isHittable()
	{
		return richText || listeners != null && listeners.size() > 0;
	}

	public Label(String text)
	{
		this(text, FontSize.DEFAULT);
	}

	public Label(String text, FontSize style, TextAlign alignment)
	{
		this(text, style);
		setAlignment(alignment);
	}

	public Label(String text, FontSize style, boolean wordWrap)
	{
		this.lines = new ArrayList();
		this.text = "";
		this.resizePolicy = style;
		this.posX = style.red;
		this.posY = style.green;
		this.posZ = style.blue;
		setScale(style.alpha);
		this.linePrefix = "";
		// layout is deferred until all properties are applied
		this.suspendLayout++;
		setAlignment(this.resizePolicy.alignment);
		setTextScale(this.resizePolicy.size);
		setWordWrap(wordWrap);
		setText(text);
		setOutlined(this.resizePolicy.important);
		setRichText(this.resizePolicy.shadowed);
		setCopyable(this.resizePolicy.italic);
		this.suspendLayout--;
		// The setters above returned early inside rewrapLines, so this single call wraps with the
		// final settings.
		rewrapLines();
	}

	public Label(String text, TextAlign alignment, boolean wordWrap)
	{
		this(text, alignment);
		setWordWrap(wordWrap);
	}

	@Override
	public void onMouseDown(float mouseX, float mouseY)
	{
		Segment[] segments1;
		for(int i = 0, segments1Length = (segments1 = segments).length; i < segments1Length; i++)
		{
			Segment segment;
			// The hit box spans the run's text width and one scaled line height from its laid-out
			// corner; every link run containing the point is opened through LWJGL's Sys.openURL.
			if((segment = segments1[i]).url != null && mouseX >= segment.x && mouseY >= segment.y && mouseX <= segment.x + segment.run.getTextWidth() && mouseY <= segment.y + TextLabel.getTotalHeight() * segment.run.getTextScale())
			{
				Sys.openURL(segment.url);
			}
		}
	}

	@Override
	public void notifyListeners(float mouseX, float mouseY)
	{
		// A copyable label swaps its normal listener handling for a one-entry Copy menu that
		// copies the whole unwrapped text.
		if(copyable)
		{
			eventQueue.pushMenu(new ActionEvent(new DecodedIcon("Copy", Integer.valueOf(0), new Runnable()
			{
				public void run()
				{
					MathUtil.copyToClipboard(Label.getTextOf(Label.this));
				}
				
			})));
		}
		else
		{
			super.notifyListeners(mouseX, mouseY);
		}
	}

	public void setColor(float x, float y, float z)
	{
		setColor(x, y, z, 1.0f);
	}

	private void layoutSegments()
	{
		layoutDirty = false;
		if(segments.length == 0)
			return;
		// Block height from the last run's line index: last index 2, lineHeight 1, scale 1 gives
		// 3*1.2-0.2 = 3.4.
		float totalHeight = (segments[segments.length - 1].line + 1) * (TextLabel.getTotalHeight() + LINE_SPACING) * textScale - LINE_SPACING * textScale;
		float startY = 0.0f;
		// Top alignments keep 0, middle ones centre and bottom ones push to the end; height 10
		// with a 3.4 block gives 3.3 and 6.6.
		switch(alignment)
		{
		case LEFT_TOP:
		case CENTER_TOP:
		case RIGHT_TOP:
			break;

		case LEFT:
		case CENTER:
		case RIGHT:
			startY = (height - totalHeight) / 2.0f;
			break;

		case LEFT_BOTTOM:
		case CENTER_BOTTOM:
		case RIGHT_BOTTOM:
			startY = height - totalHeight;
			break;
		}
		int lastLine = -1;
		float lineX = 0.0f;
		for(int i = 0; i < segments.length; i++)
		{
			Segment segment;
			// Runs arrive grouped by line, so a changed index marks a line's first run, placed by
			// alignment; later runs follow the previous run's width.
			if((segment = segments[i]).line != lastLine)
			{
				lastLine = segment.line;
				lineX = 0.0f;
				switch(alignment)
				{
				case LEFT_TOP:
				case LEFT:
				case LEFT_BOTTOM:
					lineX = 0.0f;
					break;

				case CENTER_TOP:
				case CENTER:
				case CENTER_BOTTOM:
					lineX = width / 2.0f - measureLineWidth(i) / 2.0f;
					break;

				case RIGHT_TOP:
				case RIGHT:
				case RIGHT_BOTTOM:
					lineX = width - measureLineWidth(i);
					break;
				}
			}
			else
			{
				lineX += segments[i - 1].run.getTextWidth();
			}
			segment.x = lineX;
			segment.y = startY + segment.line * (TextLabel.getTotalHeight() + LINE_SPACING) * textScale;
			segment.run.resetTranslation();
			segment.run.translate(segment.x, segment.y + TextLabel.descent * textScale, 0.0f);
		}

	}

	public void setTextScale(float textScale)
	{
		if(this.textScale == textScale)
			return;
		this.textScale = textScale;
		rewrapLines();
	}

	@Override
	public void setSize(float width, float height)
	{
		if(width == this.width && height == this.height)
			return;
		super.setSize(width, height);
		if(wordWrap)
			rewrapLines();
		else
			layoutDirty = true;
	}

	/**
	 * Walks back to the first run of this line, then sums run widths forward until the line index
	 * changes.
	 */
	private float measureLineWidth(int i)
	{
		int line = segments[i].line;
		for(; i > 0 && segments[i - 1].line == line; i--);
		float lineWidth = 0.0f;
		for(; i < segments.length && segments[i].line == line; i++)
		{
			lineWidth += segments[i].run.getTextWidth();
		}

		return lineWidth;
	}

	public void setText(String text)
	{
		if(text == null)
		{
			text = "";
		}
		if(text.equals(this.text))
		{
			return;
		}
		this.text = text;
		rewrapLines();
		if(parent != null)
		{
			parent.invalidate();
		}
	}

	/**
	 * Rich text goes through MathUtil.linkify: a pair with a second value becomes a link run using
	 * it as url, a plain pair is split further when replacements exist, and pairs with null or
	 * empty text are dropped. Otherwise a non-empty line is one plain run.
	 */
	private List createSegments(String text, int line)
	{
		List segments = new ArrayList(1);
		if(richText)
		{
			IconKey icon;
			for(Iterator iterator = MathUtil.linkify(text).iterator(); iterator.hasNext();)
			{
				if((icon = (IconKey)iterator.next()).first == null || ((String)icon.first).length() <= 0)
					continue;
				if(icon.second == null)
				{
					if(replacements == null)
					{
						segments.add(new Segment(this, (String)icon.first, line));
						continue;
					}
					IconKey icon2;
					for(Iterator iterator1 = splitByReplacements((String)icon.first).iterator(); iterator1.hasNext();)
					{
						if((icon2 = (IconKey)iterator1.next()).second == null)
						{
							segments.add(new Segment(this, (String)icon2.first, line));
						}
						else
						{
							segments.add(new Segment(this, (String)icon2.first, (String)icon2.second, line));
						}
					}

				}
				else
				{
					segments.add(new Segment(this, (String)icon.first, (String)icon.second, line));
				}
			}

		}
		else
		if(text != null && text.length() > 0)
		{
			segments.add(new Segment(this, text, line));
		}
		return segments;
	}

	public void setOutlined(boolean outlined)
	{
		if(outlined == this.outlined)
		{
			return;
		}
		this.outlined = outlined;
		// Outline is fixed in each run when Segment builds it, so only a rebuild applies it.
		textDirty = true;
	}

	private void rebuildSegments()
	{
		textDirty = false;
		LinkedList segments = new LinkedList();
		// Empty lines add no runs but keep their index, so a blank line still pushes later lines
		// down.
		for(int i = 0; i < lines.size(); i++)
		{
			if(((String)lines.get(i)).length() > 0)
			{
				segments.addAll(createSegments((String)lines.get(i), i));
			}
		}

		this.segments = (Segment[])segments.toArray(new Segment[0]);
		layoutDirty = true;
	}

	public void setColor(float x, float y, float z, float scale)
	{
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		setScale(scale);
		Segment[] segments1;
		for(int i = 0, segments1Length = (segments1 = segments).length; i < segments1Length; i++)
		{
			Segment segment;
			(segment = segments1[i]).run.setColor(x, y, z, scale);
		}

	}

	public String getText()
	{
		return text;
	}

	public void addReplacement(String toReplace, String replacement)
	{
		if(replacements == null)
			replacements = new LinkedHashMap();
		replacements.put(toReplace, replacement);
		// Replacements are read only in rich-text mode; putting an existing key keeps its original
		// order position.
		if(richText)
			textDirty = true;
	}

	public void setAlignment(TextAlign alignment)
	{
		if(this.alignment == alignment)
			return;
		this.alignment = alignment;
		layoutDirty = true;
	}

	/**
	 * Text is split into paragraphs at newlines, then into words at spaces when wrapping; trailing
	 * newlines add no lines.
	 */
	private void rewrapLines()
	{
		if(suspendLayout > 0)
			return;
		float oldWidth = preferredWidth;
		float oldHeight = preferredHeight;
		preferredWidth = 0.0f;
		lines.clear();
		String paragraphs[];
		String words[];
		for(int k = 0, paragraphsLength = (paragraphs = text.split("\n")).length; k < paragraphsLength; k++)
		{
			String paragraph;
			// margin is measured on whole paragraphs, before wrapping.
			if(TextLabel.getStringWidth(paragraph = paragraphs[k]) * textScale > preferredWidth)
			{
				// A wrapped label can therefore report a preferred width above its width, which
				// makes background clip.
				preferredWidth = TextLabel.getStringWidth(paragraph) * textScale;
			}
			if(wordWrap)
			{
				words = paragraph.split(" ");
			}
			else
			{
				words = new String[] {
					paragraph
				};
			}
			// A paragraph of only spaces splits into no words while wrapping and adds no line; an
			// empty paragraph yields one empty line.
			if(words.length > 0)
			{
				StringBuffer stringbuffer = new StringBuffer(words[0]);
				for(int i = 1; i < words.length; i++)
				{
					stringbuffer.append(' ');
					stringbuffer.append(words[i]);
					// Width 100, scale 1, "aa bb" measuring 50 and "aa bb cc" 110: at cc the space
					// and cc are cut, "aa bb" becomes a line and the next starts with the prefix
					// then cc. The first word on a line is never tested, so an overlong word ends
					// up alone, overflowing.
					if(TextLabel.getStringWidth(stringbuffer.toString()) * textScale >= width)
					{
						stringbuffer.delete(stringbuffer.length() - 1 - words[i].length(), stringbuffer.length());
						lines.add(stringbuffer.toString());
						stringbuffer = new StringBuffer(linePrefix);
						stringbuffer.append(words[i]);
					}
				}

				lines.add(stringbuffer.toString());
			}
		}

		preferredHeight = lines.size() * (TextLabel.getTotalHeight() + LINE_SPACING) * textScale - LINE_SPACING * textScale;
		if(parent != null && Math.abs(oldHeight - preferredHeight) + Math.abs(oldWidth - preferredWidth) > 0.001F)
		{
			parent.invalidate();
		}
		textDirty = true;
		layoutDirty = true;
	}

	/**
	 * Matched pieces carry a key and its value; keys apply in map order. A match becomes the key
	 * paired with its value, with the text before and after inserted around it; the loop then
	 * reaches the after-piece and keeps matching, so "a:)b:)" with key ":)" gives a, :), b, :).
	 */
	private List splitByReplacements(String string)
	{
		List splits = new ArrayList(1);
		splits.add(new IconKey(string, null));
		for(Iterator iterator = replacements.entrySet().iterator(); iterator.hasNext();)
		{
			java.util.Map.Entry next = (java.util.Map.Entry)iterator.next();
			for(int i = 0; i < splits.size(); i++)
			{
				if(((IconKey)splits.get(i)).second == null)
				{
					String rawString;
					int index;
					if((index = (rawString = (String)((IconKey)splits.get(i)).first).indexOf((String)next.getKey())) != -1)
					{
						String s1 = rawString.substring(0, index);
						String s2 = rawString.substring(index + ((String)next.getKey()).length(), rawString.length());
						((IconKey)splits.get(i)).first = next.getKey();
						((IconKey)splits.get(i)).second = next.getValue();
						if(s2.length() > 0)
						{
							splits.add(i + 1, new IconKey(s2, null));
						}
						if(s1.length() > 0)
						{
							splits.add(i, new IconKey(s1, null));
						}
					}
				}
			}

		}

		return splits;
	}

	public void setRichText(boolean richText)
	{
		if(richText == this.richText)
		{
			return;
		}
		this.richText = richText;
		textDirty = true;
	}

	public void setCopyable(boolean copyable)
	{
		this.copyable = copyable;
	}

	/**
	 * Turns wrapping on and always rewraps; the prefix starts continuation lines only.
	 */
	public void setWrapPrefix(String linePrefix)
	{
		wordWrap = true;
		this.linePrefix = linePrefix;
		rewrapLines();
	}

	public void setWordWrap(boolean wordWrap)
	{
		if(this.wordWrap == wordWrap)
			return;
		this.wordWrap = wordWrap;
		rewrapLines();
	}

	public Label(String text, FontSize style)
	{
		this(text, style, style.wrapped);
	}

	@Override
	public void background(boolean selected, float spawnX)
	{
		if(spawnX * getScale() < 1.0E-005F)
			return;
		// rebuildSegments raises layoutDirty, so fresh runs are always positioned in the same
		// call.
		if(textDirty)
		{
			rebuildSegments();
		}
		if(layoutDirty)
			layoutSegments();
		// The clip's left edge is negative infinity, so nothing is cut on the left; the same test
		// after the loop keeps push and pop paired.
		if(preferredWidth > width || preferredHeight > height)
		{
			addClipRect(Float.NEGATIVE_INFINITY, 0.0f, width, height);
		}
		float mouseX = eventQueue.mouseX - x;
		float mouseY = eventQueue.mouseY - y;
		Segment segments1[];
		for(int i = 0, segments1Length = (segments1 = segments).length; i < segments1Length; i++)
		{
			Segment segment;
			if((segment = segments1[i]).url != null)
			{
				boolean hovered;
				// A hovered link grabs the mouse and is brightened; otherwise it returns to the
				// base colour, with fourth component 1.0 either way.
				if(hovered = mouseX >= segment.x && mouseY >= segment.y && mouseX <= segment.x + segment.run.getTextWidth() && mouseY <= segment.y + TextLabel.getTotalHeight() * segment.run.getTextScale())
				{
					eventQueue.mouseGrabbed = true;
				}
				segment.run.setColor(hovered ? posX + 0.5f : posX, hovered ? posY + 0.5f : posY, hovered ? posZ + 0.5F : posZ, 1.0f);
			}
			if(segment.run.getText().length() > 0)
			{
				segment.run.render(selected, spawnX * getScale());
			}
		}

		if(preferredWidth > width || preferredHeight > height)
		{
			popClipRect();
		}
	}

	public static float getScaleOf(Label o)
	{
		return o.textScale;
	}

	public void clearReplacements()
	{
		if(replacements == null)
			return;
		replacements.clear();
		if(richText)
		{
			textDirty = true;
		}
	}

	public static boolean isOutlined(Label o)
	{
		return o.outlined;
	}

	public static String getTextOf(Label o)
	{
		return o.text;
	}

}
