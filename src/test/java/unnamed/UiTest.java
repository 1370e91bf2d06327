/*
 * Checks the layout classes against worked numbers: a three-column table that shares spare width
 * among its columns, a row inside a margin that moves when the root is updated after a child
 * changes, and an animator whose refresh leaves a moved child where it was when the animator was
 * rebuilt.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UiTest {
	private static final float EPS = 1e-4f;

	@Test
	void panelLayoutFillsRowsBySpanAndSharesSpareWidth() {
		Panel table = new Panel(new PanelLayout(3, 0.1f, 0.2f));
		Spacer a = new Spacer(1, 0.5f), b = new Spacer(2, 0.3f), c = new Spacer(0.5f, 1);
		table.add(a);
		table.add(b, 2);
		table.add(c, 3);
		table.validate();
		// Columns 1, 0 and 1.9 wide (b widens the last column it spans), rows 0.5 and 1 high.
		assertEquals(3.1f, table.preferredWidth, EPS);
		assertEquals(1.7f, table.preferredHeight, EPS);

		table.setSize(4, 2);
		table.setPosition(1, 1);
		// The spare 0.9 is shared by the three columns: 1.3, 0.3 and 2.2.
		assertEquals(1.3f, a.width, EPS);
		// b starts after column 0 and one gap, 1 + 1.3 + 0.1 = 2.4, and spans 0.3 + 0.1 + 2.2 =
		// 2.6.
		assertEquals(2.4f, b.x, EPS);
		assertEquals(2.6f, b.width, EPS);
		// c sits in the second row at 1 + 0.5 + 0.2 = 1.7, so the first row keeps its preferred
		// height.
		assertEquals(1.7f, c.y, EPS);
		assertEquals(4f, c.width, EPS);
	}

	@Test
	void changedChildIsLaidOutAgainOnTheRootsNextUpdate() {
		Panel row = new Panel(new GridLayout(Axis.X, 0));
		Spacer first = new Spacer(1, 1), second = new Spacer(1, 1);
		row.add(first);
		row.add(second);
		Panel root = new Panel(new Layout());
		root.add(new Margin(row, 0.5f), Layout.centerKey);
		root.validate();
		root.setSize(10, 2);
		root.setPosition(-5, 0);
		// The margin puts the row at -5 + 0.5 = -4.5, and second follows first's width of 1.
		assertEquals(-3.5f, second.x, EPS);

		first.setPosition2(2, 1);
		root.update();
		// After root.update, second sits at -4.5 + 2.
		assertEquals(-2.5f, second.x, EPS);
	}

	@Test
	void animatorStartsChildrenFromTheirSnapshot() {
		Panel root = new Panel(new Layout2());
		Spacer child = new Spacer(1, 1);
		root.add(child);
		child.setSize(1, 1);
		KeyListener animator = new KeyListener(RenderFilter.EVERYTHING, root);
		animator.rebuild();
		child.setPosition(5, 0);
		animator.refresh(0.5f);
		assertEquals(0f, child.x, EPS);
		assertTrue(animator.containsView(child));
	}
}
