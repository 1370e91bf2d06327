/*
 * Panel that shows one page at a time from a row of side-by-side pages. A strip of link buttons
 * above the pages selects one, and Ctrl+Tab or Ctrl+Shift+Tab cycles through them. pageContainer
 * holds the pages plus selectionHighlight as its last child, and pageStrip holds one LinkButton
 * per page plus a trailing spacer, so both lists carry one extra entry that the index arithmetic
 * subtracts. setCurrentIndex shifts every page by whole container widths and lets pageAnimator
 * animate the move, while onAttach(Panel) sizes the strip and the page area.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Displays multiple widgets as pages, selected through a strip of page
 * titles or with Ctrl+Tab.
 */
public final class PageCarousel extends Panel implements Drawable {

    /** Set to {@code 0} initially. */
    private int currentIndex = 0;

    /**
     * Lives in pageContainer but is skipped by layoutPages, which moves it under the current title
     * link instead.
     */
    private BackgroundQuad selectionHighlight;
    /** The panel that contains the links to the various pages. */
    private Panel pageStrip;
    /** Panel holding the pages, which are laid out side by side. */
    private Panel pageContainer;
    /**
     * Frames pageStrip; onAttach(Panel) gives it zero height while there are no pages.
     */
    private BorderPanel stripFrame;

    /**
     * Created only in onAttach() and null before, so every use checks for null.
     */
    public KeyListener pageAnimator;

    public PageCarousel() {
        super(new Layout2());

        pageContainer = new Panel(new Layout2());
        pageContainer.add(selectionHighlight = new BackgroundQuad(1.0f, 1.0f, 1.0f, 0.25f));

        pageStrip = new Panel(new GridLayout(Axis.X, 0.15f));
        pageStrip.add(new Spacer(16f, 0f));
        add(stripFrame = new BorderPanel(pageStrip, 0f, 0f, ShadeStyle.NONE, true, 2));
        add(pageContainer);

        // Passing this makes the carousel its own layout object.
        setLayout(this);
        preferredWidth = 16f;
        preferredHeight = EventQueue.viewSize;
    }

    public void addPage(String title, Widget page) {
        // Inserting at size - 1 puts the page just before selectionHighlight, which stays last;
        // with two pages present the new one lands at index 2.
        insertPage(title, page, pageContainer.children.size() - 1);
    }

    public void insertPage(String title, final Widget page, int index) {
        // The link goes at the same index in the strip, ahead of the trailing spacer, so link i
        // and page i stay paired.
        pageStrip.add(index, new LinkButton(title, 0.4f), null);

        // Links from the insertion point onward have shifted, so their listeners are replaced;
        // each captures its own copy i2 of the index, and the bound excludes the spacer.
        for (int i = index; i < pageStrip.children.size() - 1; i++) {
            final int i2 = i;
            ((LinkButton) pageStrip.children.get(i)).setClickListener(new ClickListener() {
                public void accept(Widget source) {
                    setCurrentIndex(i2);
                }
            });
        }

        pageContainer.add(index, page, null);
        layoutPages();

        if (pageAnimator != null) {
            pageAnimator.rebuild();
        }
    }

    public Widget getCurrentPage() {
        return (Widget) pageContainer.children.get(currentIndex);
    }

    /**
     * Lays out the page title strip and the pages within the bounds of the
     * given panel.
     */
    public void onAttach(Panel bounds) {
        // With only the spacer in the strip, the strip gets zero height and the pages fill the
        // whole bounds. Otherwise the strip takes 80% of its preferred height, e.g. 0.4 for 0.5.
        float pageMargin = 0f;
        if (pageStrip.children.size() > 1) {
            pageMargin = pageStrip.preferredHeight * 0.8f;
        }

        pageContainer.setPosition(bounds.x, bounds.y + pageMargin);
        pageContainer.setSize(bounds.width, bounds.height - pageMargin);

        stripFrame.setPosition(bounds.x, bounds.y);
        stripFrame.setSize(bounds.width, pageMargin);

        layoutPages();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The animator is created only here, so pages added before attaching are laid out without
        // animation.
        pageAnimator = new KeyListener(RenderFilter.ONLY_POSITION_SIZE, pageContainer);
        setCurrentIndex(0);
        pageAnimator.rebuild();
    }

    @Override
    public void background(boolean canvas, float parentOpacity) {
        // Clipping to the panel's width hides the neighbouring pages laid out to the left and
        // right, while leaving the vertical extent unclipped.
        addClipRect(0, Float.NEGATIVE_INFINITY, width, Float.POSITIVE_INFINITY);
        super.background(canvas, parentOpacity);
        popClipRect();

        if (pageStrip.children.size() > 1) {
            // The highlight is drawn translated by its offset from the panel and then translated
            // back, so later drawing is unaffected.
            GL11.glTranslatef(selectionHighlight.x - x, selectionHighlight.y - y, 0f);
            selectionHighlight.background(canvas, parentOpacity);
            GL11.glTranslatef(-selectionHighlight.x + x, -selectionHighlight.y + y, 0f);
        }
    }

    public void setPageTitleOf(Widget page, String title) {
        // Walks up the parent chain so any widget inside a page can rename that page; a widget
        // outside the carousel matches nothing and nothing changes.
        while (page != null) {
            int idx = pageContainer.children.indexOf(page);
            if (idx != -1) {
                setPageTitle(idx, title);
                return;
            }
            page = page.parent;
        }
    }

    public float getScrollFraction() {
        // Offset of the first page in container widths. On page 2 the first page sits two widths
        // left, giving 2, and the value is fractional while pages are moving.
        return (pageContainer.x - ((Widget) pageContainer.children.get(0)).x) / pageContainer.width;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (index > pageContainer.children.size() - 1) {
            index = pageContainer.children.size() - 1;
        }

        // delta is taken before currentIndex changes. For a real move, rebuild runs before
        // layoutPages and refresh(0.25f) runs after it, bracketing the position change.
        int delta = index - currentIndex;
        if (pageAnimator != null && delta != 0) {
            pageAnimator.rebuild();
        }
        currentIndex = index;

        if (delta != 0) {
            AudioPlayer.play(SoundEvent.UI_SLIDE, 1.0f);
            // The backdrop receives the signed page delta, e.g. -2 when going from page 3 to page
            // 1.
            eventQueue.getBackdrop().onTick(delta);
        }

        layoutPages();

        if (pageAnimator != null && delta != 0) {
            pageAnimator.refresh(0.25f);
        }
    }

    public void onDetach(Panel newPage) {
    }

    @Override
    public void updateBounds() {
        Widget b = null;
        // Picks the target for the strip links' neighbours: the first leaf of the current page if
        // it is a panel, otherwise the page itself, or null if the index has no page.
        if (currentIndex < pageContainer.children.size()) {
            Widget page = (Widget) pageContainer.children.get(currentIndex);
            if (page instanceof Panel) {
                LinkedList<Widget> children = new LinkedList<Widget>();
                ((Panel) page).collectLeaves(children);
                ((Panel) page).updateBounds();
                if (!children.isEmpty()) {
                    b = children.getFirst();
                }
            } else {
                b = page;
            }
        }

        if (pageStrip.children.size() > 1) {
            // Row 0 holds the links without the spacer, and row 1 repeats the same target once per
            // link.
            Widget[][] link = new Widget[2][pageStrip.children.size() - 1];
            for (int i = 0; i < pageStrip.children.size() - 1; i++) {
                link[0][i] = (Widget) pageStrip.children.get(i);
                link[1][i] = b;
            }
            GuiUtil.linkNeighbours(link);
        }
    }

    public void layoutPages() {
        updateBounds();
        // Pages sit at whole-width offsets from the current one. With current index 1, page 0 is
        // one width left, page 1 is at the container, and page 2 is one width right.
        int i = -currentIndex;
        for (Widget b : (ArrayList<Widget>) pageContainer.children) {
            if (b != selectionHighlight) {
                b.setSize(pageContainer.width, pageContainer.height);
                b.setPosition(pageContainer.x + i++ * pageContainer.width, pageContainer.y);
            }
        }

        // Leaves the highlight in place when currentIndex has no page, e.g. with no pages at all,
        // where 0 + 1 < 1 fails.
        if (currentIndex + 1 < pageContainer.children.size()) {
            Widget b = (Widget) pageStrip.children.get(currentIndex);
            selectionHighlight.setPosition(b.x - 0.05f, b.y + 0f);
            selectionHighlight.setSize(b.width + 0.1f, b.height - 0f);
        }
    }

    public int getLastIndex() {
        return pageContainer.children.size() - 1;
    }

    @Override
    public boolean handleNavigationKey(Widget source, int keyCode, char keyChar) {
        if (keyCode == Keyboard.KEY_TAB && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)
                || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))) {
            if (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)
                    || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) {
                // size - 1 is the page count, so Shift steps back with wrap-around: with 3 pages,
                // (0 + 4 - 2) % 3 gives 2, and going forward from 2 gives (2 + 1) % 3 = 0.
                setCurrentIndex(
                        (currentIndex + pageContainer.children.size() - 2) % (pageContainer.children.size() - 1));
            } else {
                setCurrentIndex((currentIndex + 1) % (pageContainer.children.size() - 1));
            }
            return true;
        }
        return false;
    }

    public void setPageTitle(int index, String title) {
        // Widths are compared before and after retitling. Only a changed width triggers relayout
        // and animation, with the highlight excluded from the animator.
        LinkButton button = (LinkButton) pageStrip.children.get(index);
        float w = button.width;
        button.setTextKeepScale(title);

        if (button.width != w && pageAnimator != null && selectionHighlight != null) {
            pageAnimator.exclude(selectionHighlight);
            layoutPages();
            pageAnimator.refresh(0.25f);
        }
    }

    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);

        if (pageAnimator != null) {
            pageAnimator.rebuild();
        }
    }

}
