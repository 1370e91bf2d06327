/*
 * Level selection screen that shows one level widget at a time in a content panel, with a row of
 * buttons above it. The row holds one button per level, then a Back button and a spacer. Each
 * level is linked to its button by a shared index: button i sits at levelList index i, and its
 * level sits at content index i+1, because content child 0 is the cursor highlight quad. Changing
 * the index re-lays out the levels, moves the highlight under the chosen button and updates
 * keyboard neighbours. The last index for each keyClass is kept in a static map between instances.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public abstract class LevelSelectMenu extends BaseScreen {
    /**
     * Key into the static scores map, so each menu type restores its own last selection.
     */
    private Class keyClass;
    private LinkButton backButton;
    /**
     * Shared by all instances: written in dispose and read back in init.
     */
    private static HashMap scores = new HashMap();
    private int selectedIndex;

    /**
     * Child 0 is the cursor quad added in init, and level i is child i+1, which is why
     * selectedIndex is offset by one when used here.
     */
    private Panel content;
    private BackgroundQuad cursor;
    /**
     * Level buttons take indices 0..n-1 because addLevel inserts them in front of the Back button
     * and the spacer.
     */
    private Panel levelList;
    public KeyListener scrollHandler;

    public abstract void onBack();

    public void layoutItems() {
        setActive(null);

        Widget first = null;
        // A level that is a Panel chooses its own focus, if any, in updateBounds; its first
        // focusable widget becomes the neighbour of the level list.
        if (selectedIndex + 1 < content.children.size()) {
            // This is the selected level itself, content child selectedIndex+1.
            first = (Widget) content.children.get(selectedIndex + 1);
            if (first instanceof Panel) {
                Panel panel = (Panel) first; // Find the element that should be focused on button press
                panel.updateBounds();
                LinkedList list = new LinkedList();
                panel.collectLeaves(list);
                // The level's first leaf widget becomes the focus target, or null if the panel has
                // none.
                first = list.isEmpty() ? null : (Widget) list.getFirst();
            } else {
                setActive(first);
            }
        }

        // One column per levelList child except the trailing spacer, so the level buttons and Back
        // each get a column. Every column's second row holds the same focus target.
        Widget[][] neighbours = new Widget[2][levelList.children.size() - 1]; // Select the levels in neighbours
        for (int i = 0; i < levelList.children.size() - 1; i++) {
            neighbours[0][i] = (Widget) levelList.children.get(i);
            neighbours[1][i] = first;
        }
        GuiUtil.linkNeighbours(neighbours);
    }

    public void init(String playerId) {
        selectedIndex = 0;
        if (scores.containsKey(keyClass)) {
            // The stored Integer is unboxed. It may be out of range if fewer levels are added this
            // time; background resets it to 0 in that case.
            selectedIndex = (Integer) scores.get(keyClass);
        }

        content = new Panel(new Layout2());
        levelList = new Panel(new GridLayout(Axis.X, 0.15f));
        levelList.add(backButton = new LinkButton("Back", 0.4f, new ClickListener() {
            public void accept(Widget button) {
                onBack();
            }
        }));
        levelList.add(new Spacer(16, 0));

        Panel vertical = new Panel(new GridLayout(Axis.Y, 0.1f));
        if (playerId != null)
            vertical.add(new Margin(new Label(playerId, FontSize.MENU_TITLE), 0.15f, 0, 0, 0));
        vertical.add(new BorderPanel(levelList, 0, 0, ShadeStyle.LIGHT, false, 3));
        add(new Margin(new BorderPanel(new Margin(content, 0.2f), 0, 0, ShadeStyle.LIGHT, true, 1), 0, 0.5f, 0, 0));
        if (playerId != null)
            add(vertical, Layout.topKey);

        // The cursor must be content's first child before any addLevel call; the index arithmetic
        // depends on it.
        content.add(cursor = new BackgroundQuad(1, 1, 1, 0.25f));
    }

    public LevelSelectMenu(Class keyClass) {
        this.keyClass = keyClass;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The sound, the backdrop tick and the scroll handler updates below run only when the
        // index really changes. The backdrop receives the signed step, for example -2 when moving
        // from level 3 to level 1.
        int delta = selectedIndex - this.selectedIndex;

        if (scrollHandler != null && delta != 0) {
            scrollHandler.rebuild();
        }

        this.selectedIndex = selectedIndex;
        if (delta != 0) {
            AudioPlayer.play(SoundEvent.UI_SLIDE, 1.0f);
            eventQueue.getBackdrop().onTick(delta);
        }

        refresh();

        if (scrollHandler != null && delta != 0) {
            scrollHandler.refresh(0.25f);
        }
    }

    public Widget getSelected() {
        return (Widget) content.children.get(selectedIndex + 1);
    }

    public void refresh() {
        layoutItems();
        // Levels are placed 16 units apart, relative to the selected one. With selectedIndex 2,
        // level 0 sits at x-32, level 1 at x-16 and level 2 at content.x.
        int i = -selectedIndex;
        for (Iterator iterator = content.children.iterator(); iterator.hasNext(); ) {
            Widget child = (Widget) iterator.next();
            if (child != cursor) {
                child.setSize(content.width, content.height);
                child.setPosition(content.x + 16 * i++, content.y);
            }
        }

        // This is skipped when the index has no level, so the cursor never reads a button slot
        // past the levels.
        if (selectedIndex + 1 < content.children.size()) {
            Widget target = (Widget) levelList.children.get(selectedIndex);
            // The highlight is 0.05 wider than the button on each side.
            cursor.setPosition(target.x - 0.05f, target.y + 0);
            cursor.setSize(target.width + 0.1f, target.height - 0);
        }
    }

    @Override
    public void updateBounds() {
        refresh();
        // A fresh KeyListener replaces the previous one on every bounds update.
        scrollHandler = new KeyListener(RenderFilter.EVERYTHING, content);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The selection is saved for this keyClass so the next init restores it.
        scores.put(keyClass, selectedIndex);
    }

    public void setItemValue(int index, String value) {
        LinkButton button = (LinkButton) levelList.children.get(index);
        // The old width is kept so a text change that resizes the button can trigger a full
        // re-layout.
        float percentage = button.width;
        button.setTextKeepScale(value);
        if (button.width != percentage && scrollHandler != null && cursor != null) {
            // The width has been changed, rebuild the whole menu to fix this
            scrollHandler.exclude(cursor);
            refresh();
            scrollHandler.refresh(0.25f);
        }
    }

    /**
     * Finds the index of the level that contains the given widget, or -1 if none does.
     */
    private int indexOfItem(Widget child) {
        while (child != null) {
            int index;
            if ((index = content.children.indexOf(child)) != -1) {
                // Subtracting one turns a content index into a level index. The cursor quad itself
                // maps to -1, the same result as not found.
                return index - 1;
            }
            child = child.parent;
        }
        return -1;
    }

    /**
     * Sets the label text of the level that contains the given widget.
     */
    public void setItemText(Widget widget, String value) {
        int index = indexOfItem(widget);
        if (index == -1) {
            return;
        }
        setItemValue(index, value);
    }

    /**
     * Selects the item of the child widget from the list of levels.
     */
    public void select(Widget widget) {
        int index = indexOfItem(widget);
        if (index == -1) {
            return;
        }
        setSelectedIndex(index);
    }

    public void addLevel(String label, Widget level) {
        // This is the number of levels before the new one is added. With two levels already
        // present, the new button gets index 2 and its level becomes content child 3.
        int index = content.children.size() - 1;

        // The anonymous listener keeps this index, so the button always selects the level it was
        // created for.
        levelList.add(index, new LinkButton(label, 0.4f, new ClickListener() {
            public void accept(Widget button) {
                setSelectedIndex(index);
            }
        }), null);

        content.add(level);
        refresh();

        if (scrollHandler != null) {
            scrollHandler.rebuild();
        }
    }

    @Override
    public void background(boolean focused, float delta) {
        // With n levels the valid range is 0..n-1; any index at or past n falls back to 0.
        if (selectedIndex >= content.children.size() - 1) { // The list content has changed, update
            selectedIndex = 0;
            refresh();
        }
        super.background(focused, delta);
        // The cursor is drawn in its own coordinates by shifting to its offset from this screen's
        // origin and then shifting back.
        GL11.glTranslatef(cursor.x - x, cursor.y - y, 0);
        cursor.background(focused, delta);
        GL11.glTranslatef(-cursor.x + x, -cursor.y + y, 0);
    }

    @Override
    public boolean handleNavigationKey(Widget focus, int key, char typedChar) {
        if (key == Keyboard.KEY_TAB && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))) {
            if (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) {
                // This steps back one with wrap-around. For n=3 levels (size 4), index 0 gives
                // (0+2)%3 = 2.
                setSelectedIndex((selectedIndex + content.children.size() - 2) % (content.children.size() - 1));
            } else {
                setSelectedIndex((selectedIndex + 1) % (content.children.size() - 1));
            }
            return true;
        } else if (key == Keyboard.KEY_ESCAPE) {
            // The first Escape moves focus to Back; a second Escape while Back is focused leaves
            // the menu.
            if (backButton.hasFocus)
                onBack();
            else
                setActive(backButton);
            return true;
        }
        return false;
    }
}
