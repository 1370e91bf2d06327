package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * One node of a {@link ChallengeTree}: a focusable cell showing the widgets added to it (a star or
 * a cross). A click or Return calls the click listeners; gaining focus calls the change listeners.
 * Its child nodes hang below it; a hidden node is still drawn but cannot be focused.
 */
public final class ChallengeNode extends Panel {
	private final ChallengeTree tree;
	private final int depth;
	/**
	 * Package-visible so ChallengeTree can lay out and link the children.
	 */
	final List<ChallengeNode> childNodes = new ArrayList<ChallengeNode>();
	private float glow;
	/** The node's mark (a star or a cross), a shape that fills the cell. */
	private Surface glyph;

	ChallengeNode(ChallengeTree tree, int depth) {
		super(new MaxSizeLayout());
		this.tree = tree;
		this.depth = depth;
	}

	/**
	 * The node's depth in the tree: 0 for the root, one more for each level below it.
	 */
	public int getRank() {
		return depth;
	}

	/**
	 * Adds a new child node below this one and returns it.
	 */
	public ChallengeNode getChildNode() {
		ChallengeNode child = new ChallengeNode(tree, depth + 1);
		childNodes.add(child);
		// The child goes into the tree panel, not into this node, so every node is a direct child
		// of the tree. ChallengeTree.background relies on that.
		tree.add(child);
		return child;
	}

	public void add(Surface glyph) {
		this.glyph = glyph;
		// The glyph takes the full cell size now and again on every later setSize.
		glyph.setSize(width, height);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		if (glyph != null) glyph.setSize(width, height);
	}

	public void addClickListener(ClickListener listener) {
		addListener(listener);
	}

	@Override
	public boolean isHittable() {
		return true;
	}

	/**
	 * Children are not hit on their own, so the whole cell takes the pointer.
	 */
	@Override
	public Widget hitTest(float x, float y) {
		if (!visible || !containsPoint(x, y)) return null;
		return this;
	}

	@Override
	public void onMouseDown(float x, float y) {
		notifyListeners(x, y);
	}

	@Override
	public boolean handleNavigationKey(Widget focus, int key, char c) {
		if (key == Keyboard.KEY_RETURN) {
			// Return counts as a click at the cell's centre.
			notifyListeners(width / 2, height / 2);
			return true;
		}
		return super.handleNavigationKey(focus, key, c);
	}

	@Override
	public void update() {
		super.update();
		// The focus highlight fades in and out like a button's.
		glow = MathUtil.clampFloat(glow + (hasFocus ? Clock.STEP * 10 : -Clock.STEP * 2), 0, 1);
	}

	@Override
	public void background(boolean focused, float alpha) {
		if (glow > 0) {
			GL11.glColor4f(1, 1, 1, 0.25F * glow * alpha);
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(0, 0);
			GL11.glVertex2f(width, 0);
			GL11.glVertex2f(width, height);
			GL11.glVertex2f(0, height);
			GL11.glEnd();
		}
		super.background(focused, alpha);
		// Drawn last, over the focus highlight.
		if (glyph != null) glyph.background(focused, alpha);
	}
}
