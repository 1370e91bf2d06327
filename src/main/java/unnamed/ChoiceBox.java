/*
 * Selector panel that shows the selected item of a string array in a centered label, with a "\\/"
 * text button on the right, and keeps a list of click listeners that can be added or removed.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class ChoiceBox extends Panel {
    private String[] items;
    private int selectedIndex;
    private Label label;

    private List listeners = new LinkedList();

    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public boolean handleKey(Widget widget, int key) {
        return false;
    }

    @Override
    public boolean handleNavigationKey(Widget widget, int key, char character) {
        return false;
    }

    public ChoiceBox(String[] items) {
        this(items, 0);
    }

    /**
     * The label must exist before setItems and selectIndex run, because selectIndex writes the
     * chosen item into it.
     */
    public ChoiceBox(String[] items, int selectedIndex) {
        super(new Layout());
        this.label = new Label();
        this.setItems(items);
        this.selectIndex(selectedIndex);
        this.add(this.label, Layout.centerKey);
        this.add(new TextButton("\\/"), Layout.rightKey);
    }

    @Override
    public void setSize(float width, float height) {
        // Forwards to the panel only when width or height actually changes, so a repeated call
        // with the same size does nothing.
        if (this.width != width || this.height != height) {
            super.setSize(width, height);
        }

    }

    public ChoiceBox(String[] items, int selectedIndex, ClickListener listener) {
        this(items, selectedIndex);
        this.addListener(listener);
    }

    /**
     * index must lie within items or the array access throws; setItems alone leaves the label
     * showing the old text until this runs.
     */
    public void selectIndex(int index) {
        this.selectedIndex = index;
        this.label.setText(this.items[this.selectedIndex]);
    }

    public void addListener(ClickListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ClickListener listener) {
        this.listeners.remove(listener);
    }
}
