package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * The challenge tree of the Training screen: the root node at the top, each node's children on
 * the row below, spread so that every leaf gets its own column. Lines join each node to its
 * children; arrow keys move between neighbouring nodes.
 */
public final class ChallengeTree extends Panel {
	/**
	 * Cell size used for the preferred size; each row is 1.5 cells tall.
	 */
	private static final float CELL = 0.45F;
	private final ChallengeNode root;

	public ChallengeTree() {
		super(null);
		setLayout(new Drawable() {
			public void onDetach(Panel panel) {
				// Root with two leaf children: 2 * 0.45 = 0.9 wide, (1 + 1) * 0.45 * 1.5 = 1.35
				// high.
				panel.preferredWidth = leaves(root) * CELL;
				panel.preferredHeight = (height(root) + 1) * CELL * 1.5F;
			}

			public void onAttach(Panel panel) {
				place();
			}
		});
		root = new ChallengeNode(this, 0);
		add(root);
	}

	public ChallengeNode getRootNode() {
		return root;
	}

	private static int leaves(ChallengeNode node) {
		// A leaf takes one column.
		if (node.childNodes.isEmpty()) return 1;
		int count = 0;
		for (ChallengeNode child : node.childNodes)
			count += leaves(child);
		return count;
	}

	private static int height(ChallengeNode node) {
		int h = 0;
		for (ChallengeNode child : node.childNodes)
			h = Math.max(h, height(child) + 1);
		return h;
	}

	/**
	 * Sizes the cells to fit the panel and places every node, then links each row's neighbours.
	 */
	private void place() {
		int columns = leaves(root);
		int rows = height(root) + 1;
		// The smaller fit wins: width 3, height 2, 2 columns, 2 rows gives min(1.5, 0.667) =
		// 0.667.
		float cell = Math.min(width / columns, height / (rows * 1.5F));
		float left = x + (width - columns * cell) / 2;
		float rowHeight = height / rows;
		List<List<ChallengeNode>> byRow = new ArrayList<List<ChallengeNode>>();
		for (int i = 0; i < rows; i++)
			byRow.add(new ArrayList<ChallengeNode>());
		// The inset centres each cell vertically within its row.
		place(root, left, cell, rowHeight, (rowHeight - cell) / 2, byRow);
		for (List<ChallengeNode> row : byRow) {
			for (int i = 0; i < row.size(); i++) {
				ChallengeNode node = row.get(i);
				node.left = i > 0 ? row.get(i - 1) : null;
				node.right = i + 1 < row.size() ? row.get(i + 1) : null;
				// Down goes to the first child; each child's up goes back to its parent.
				node.down = node.childNodes.isEmpty() ? null : node.childNodes.get(0);
				for (ChallengeNode child : node.childNodes)
					child.up = node;
			}
		}
	}

	/**
	 * Places the subtree from column position left and returns the width it took.
	 */
	private float place(ChallengeNode node, float left, float cell, float rowHeight, float inset, List<List<ChallengeNode>> byRow) {
		float span = leaves(node) * cell;
		node.setSize(cell, cell);
		// The node is centred over the columns of its subtree.
		node.setPosition(left + (span - cell) / 2, y + node.getRank() * rowHeight + inset);
		byRow.get(node.getRank()).add(node);
		float childLeft = left;
		for (ChallengeNode child : node.childNodes)
			childLeft += place(child, childLeft, cell, rowHeight, inset, byRow);
		return span;
	}

	@Override
	public void background(boolean focused, float alpha) {
		GL11.glColor4f(1, 1, 1, 0.3F * alpha);
		GL11.glBegin(GL11.GL_LINES);
		for (Widget widget : children) {
			ChallengeNode node = (ChallengeNode) widget;
			for (ChallengeNode child : node.childNodes) {
				// Node positions are absolute; subtracting the tree's origin gives the panel-local
				// coordinates drawn in here.
				GL11.glVertex2f(node.x - x + node.width / 2, node.y - y + node.height);
				GL11.glVertex2f(child.x - x + child.width / 2, child.y - y);
			}
		}
		GL11.glEnd();
		super.background(focused, alpha);
	}
}
