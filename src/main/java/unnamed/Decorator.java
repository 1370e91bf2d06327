/*
 * Static helpers that wrap widgets in Panels: most place children in Layout's left, center, right,
 * top or bottom slots, while the clamped helpers use small Drawable layouts that size the child to
 * the panel and report a capped preferred size upward.
 */
package unnamed;

public final class Decorator {

	/**
	 * A null argument leaves its slot empty, so any subset of the three widgets can be given.
	 */
	public static Panel createThreePanel(Widget left, Widget center, Widget right) {
		Panel panel = new Panel(new Layout());
		
		if(left != null) {
			panel.add(left, Layout.leftKey);
		}
		
		if(center != null) {
			panel.add(center, Layout.centerKey);
		}
		
		if(right != null) {
			panel.add(right, Layout.rightKey);
		}
		
		return panel;
	}
	
	/**
	 * Same as createHorizontalPair with zero padding: left in the left slot, right in the center
	 * slot.
	 */
	public static Panel createPair(Widget left, Widget right) {
		return createHorizontalPair(left, 0, right);
	}
	
	/**
	 * A margin of 0 leaves the center slot empty; otherwise a Spacer margin wide sits between t
	 * and i.
	 */
	public static Panel createOffsetBox(Widget t, float margin, Widget i) {
		Widget s;
		
		if(margin == 0)
			s = null;
		else
			s = new Spacer(margin, 0);
		
		Panel itemPanel = createThreePanel(t, s, i);

		return itemPanel;
	}

	/**
	 * Wrap the widget in a panel whose height is capped at maxScale
	 */
	public static Panel createClampedHeight(Widget c, float maxScale) {
		// Only the reported preferredHeight is capped at maxScale; preferredWidth passes through.
		// The child always gets the panel's full bounds.
		class HeightLimit implements Drawable {
			Widget target = c;
			
			@Override
			public void onAttach(Panel panel) {
				target.setSize(panel.width, panel.height);
				target.setPosition(panel.x, panel.y);
			}
			
			@Override
			public void onDetach(Panel panel) {
				// Example: a child preferring height 3 with maxScale 2 reports 2 to the parent,
				// while its width passes through unchanged.
				panel.preferredWidth = target.preferredWidth;
				panel.preferredHeight = Math.min(target.preferredHeight, maxScale);
			}
		}
		
		Panel panel = new Panel(new HeightLimit());
		
		panel.add(c);

		return panel;
	}
	
	/**
	 * Wrap the widget in a panel whose width is capped at maxScale
	 */
	public static Panel createClampedWidth(Widget c, float maxScale) {
		// Only the reported preferredWidth is capped at maxScale; preferredHeight passes through.
		class WidthLimit implements Drawable {
			Widget target = c;
			
			@Override
			public void onAttach(Panel panel) {
				// The child gets the panel's full bounds, even when its preferred width was larger
				// than the cap.
				target.setSize(panel.width, panel.height);
				target.setPosition(panel.x, panel.y);
			}
			
			@Override
			public void onDetach(Panel panel) {
				// Example: a child preferring width 5 with maxScale 3 reports 3.
				panel.preferredWidth = Math.min(target.preferredWidth, maxScale);
				panel.preferredHeight = target.preferredHeight;
			}
		}
		
		Panel panel = new Panel(new WidthLimit());
		
		panel.add(c);

		return panel;
	}
	
	/**
	 * Wrap the widget in a panel using MaxSizeLayout
	 */
	public static Panel createScaled(Widget c) {
		// Sizing is left entirely to MaxSizeLayout.
		Panel panel = new Panel(new MaxSizeLayout());
		
		panel.add(c);

		return panel;
	}
	
	public static Panel createFramed(Widget contents) {
		// Fixed framing values shared by every framed panel, so changing them changes all of them.
		return new BorderPanel(contents, 16, 0.25F, ShadeStyle.DARK, false, 0);
	}
	
	public static Panel createHorizontalPair(Widget left, float padding, Widget right) {
		Panel panel = new Panel(new Layout());
		
		// With padding 0 the left widget is added as is; otherwise it is wrapped in a Margin given
		// that padding.
		if(padding != 0) {
			left = new Margin(left, 0, 0, padding, 0);
		}
		
		panel.add(left, Layout.leftKey);
		panel.add(right, Layout.centerKey);

		return panel;
	}

	public static Panel createWithVerticalOffset(Widget content, float offsetTop) {
		Panel panel = new Panel(new Layout());
		
		panel.add(content, Layout.centerKey);
		// An empty Spacer offsetTop high in the top slot pushes the content down by that amount.
		panel.add(new Spacer(0, offsetTop), Layout.topKey);

		return panel;
	}

	public static Panel createCenteredBox(Widget content) {
		// A single-column grid with the content anchored at its center.
		GridLayout layout = new GridLayout(Axis.Y, 0);
		Panel panel = new Panel(layout);

		panel.add(content, Anchor.CENTER);

		return panel;
	}

	public static Panel createWithHorizontalOffset(Widget content, float offsetLeft) {
		Panel panel = new Panel(new Layout());
		
		panel.add(content, Layout.centerKey);
		// An empty Spacer offsetLeft wide in the left slot pushes the content right by that
		// amount.
		panel.add(new Spacer(offsetLeft, 0), Layout.leftKey);

		return panel;
	}

	/**
	 * Vertical counterpart of createThreePanel; null arguments leave their slot empty.
	 */
	public static Widget stackThree(Widget top, Widget center, Widget bottom) {
		Panel panel = new Panel(new Layout());
		
		if(top != null) {
			panel.add(top, Layout.topKey);
		}
		
		if(center != null) {
			panel.add(center, Layout.centerKey);
		}
		
		if(bottom != null) {
			panel.add(bottom, Layout.bottomKey);
		}

		return panel;
	}

	public static Panel createSingle(Widget content) {
		Panel panel = new Panel(new Layout());
		
		// The top slot lets the content keep its preferred height rather than filling the panel.
		panel.add(content, Layout.topKey);

		return panel;
	}
	
}
