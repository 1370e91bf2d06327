/*
 * A modal dialog with a title, a theme badge and a row of buttons taken from a label array. The
 * constructors only store settings and onClose builds the widgets, so setTitle, setTheme, enable
 * and disable called earlier only change fields that onClose later reads. A button click or a
 * yes/no shortcut records the choice in selectedIndex. It then notifies listeners or, when none
 * are registered, hides the page; other keys go to globalListeners instead. getResultCode turns
 * the choice into a code based on which shared label array was passed in.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Dialog extends DialogScreen {

    private String[] buttonLabels;
    private DialogType theme;
    private String title;
    /**
     * Holds the raw key code only while globalListeners or shortcut listeners run; button clicks
     * and the end of generic key handling set it back to RESULT_NO.
     */
    private int lastResult = RESULT_NO;
    public static final int RESULT_NO = 0;
    public static final int BUTTON_YES = 0;
    public static final int BUTTON_NO = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int RESULT_AGAIN = 1;
    public static final int RESULT_BACK = 2;
    public static final int BUTTON_INDEX_SECOND = 1;
    private TextButton[] buttons;
    public static final int NO_SELECTION = -1;
    /**
     * Index into buttonLabels of the chosen button; NO_SELECTION after a key that is not a
     * shortcut.
     */
    private int selectedIndex = NO_SELECTION;
    private Badge preview;
    private Label titleLabel;
    /**
     * listeners receive button and shortcut choices and take over hiding the page; globalListeners
     * receive every other navigation key.
     */
    public List listeners = new LinkedList();
    public List globalListeners = new LinkedList();
    private Panel root;
    public static final int BUTTON_INDEX_FIRST = 0;
    private boolean enabled;
    public static final String[] yesNoButtons = {"Yes", "No"};
    public static final String[] yesNoCancelButtons = {"Yes", "No", "Cancel"};
    public static final String[] okCancelButtons = {"OK", "Cancel"};
    public static final String[] okButtons = {"OK"};
    public static final String[] okAgainButtons = {"OK", "Again"};
    public static final String[] againMenuButtons = {"Again", "Back to menu"};
    public static final String[] cancelButtons = {"Cancel"};
    public static final String[] retryAbortButtons = {"Retry", "Abort"};
    public static final String[] noButtons = new String[0];

    public void addListener(final ClickListener listener) {
        listeners.add(listener);
    }

    public void setTheme(DialogType theme) {
        this.theme = theme;
        // The preview badge exists only after onClose, so before that only the field changes.
        if(preview != null) preview.setKind(theme);
    }

    @Override
    public boolean handleNavigationKey(Widget widget, int keyCode, char c) {
        Iterator it;

        // Y and N key shortcuts for yes/no dialogs
        if(buttonLabels == yesNoButtons) {
            // The shortcuts apply only when the caller passed the shared yesNoButtons array
            // itself, because the test compares references. Key code 49 selects index 1 and 21
            // selects index 0.
            switch(keyCode) {
            case 49:
                selectedIndex = 1;
                lastResult = 49;
                if(listeners.isEmpty()) eventQueue.hidePage(this);
                else for(it = listeners.iterator(); it.hasNext(); ((ClickListener)it.next()).accept(this));
                return true;
            case 21:
                selectedIndex = 0;
                lastResult = 21;
                if(listeners.isEmpty()) eventQueue.hidePage(this);
                else for(it = listeners.iterator(); it.hasNext(); ((ClickListener)it.next()).accept(this));
                return true;
            }
        }

        // Any other key clears the selection and exposes its code through getLastResult only for
        // the duration of the global listener calls; the key is always reported as handled.
        selectedIndex = NO_SELECTION;
        lastResult = keyCode;

        // Triggers generic accept event
        for(it = globalListeners.iterator(); it.hasNext(); ((ClickListener)it.next()).accept(this));

        lastResult = RESULT_NO;
        return true;

    }

    @Override
    public void onClose() {
        // Bottom
        final Panel buttonPanel = new Panel(new PanelLayout(Math.max(BUTTON_INDEX_FIRST + 1, buttonLabels.length), 0.2f, 0.0f));
        buttons = new TextButton[buttonLabels.length];
        for(int i = BUTTON_INDEX_FIRST; i < buttonLabels.length; i++) {
            // Each click handler finds its own index by identity search over buttons, and it
            // ignores clicks while the dialog is not visible.
            buttons[i] = new TextButton(buttonLabels[i], new ClickListener() {
                public void accept(Widget source) {
                    if(!visible) return;

                    for(int i2 = 0; i2 < buttons.length; i2++) {
                        if(buttons[i2] == source) {
                            selectedIndex = i2;
                            lastResult = Dialog.RESULT_NO;
                            if(listeners.isEmpty()) eventQueue.hidePage(Dialog.this);
                            else for(Iterator it = listeners.iterator(); it.hasNext(); ((ClickListener)it.next()).accept(Dialog.this));
                            return;
                        }
                    }
                }
            });
            // Applies a disable() call made before onClose, when no buttons existed yet to hide.
            if(!enabled) {
                buttons[i].setVisible(false);
            }
            buttonPanel.add(buttons[i]);
        }
        GuiUtil.linkNeighbours(new Widget[][] {buttons});
        
        // Layout
        final Panel content = new Panel(new Layout());
        content.add((titleLabel = new Label(title)), Layout.centerKey);
        content.add(new Margin(preview = new Badge(theme, 0.8f, 0.8f), 0.0f, 0.1f, 0.2f, EventQueue.viewSize), Layout.leftKey);

        root = new Panel(new GridLayout(Axis.Y, 0.5f));
        root.add(content, Anchor.ZOOM);
        if(buttons.length != 0) root.add(buttonPanel, Anchor.CENTER);
        add(Decorator.createFramed(root));
    }

    @Override
    public void updateBounds() {
        // Gives keyboard focus to the first button when one exists.
        if(buttons.length > 0) getScreen().setActive(buttons[0]);
    }

    public Dialog(DialogType theme, String title, String[] buttonLabels, ClickListener listener) {
        this(theme, title, buttonLabels);
        if(listener != null) addListener(listener);
    }

    public void setTitle(String title) {
        this.title = title;
        if(titleLabel != null) titleLabel.setText(title);
    }

    public Dialog(DialogType theme, String title, String[] buttonLabels) {
        this.buttonLabels = buttonLabels;
        // A null label array is treated as no buttons, so later code can rely on buttonLabels
        // being non-null.
        if(this.buttonLabels == null) this.buttonLabels = new String[0];
        enabled = true;
        this.title = title;
        this.theme = theme;
    }

    public int getLastResult() {
        return lastResult;
    }

    /**
     * Like the shortcuts, these cases compare array identity. For example, againMenuButtons with
     * index 0 gives RESULT_AGAIN and okCancelButtons with index 1 gives RESULT_BACK. Any
     * cancelButtons dialog gives RESULT_BACK, and every other case returns selectedIndex
     * unchanged, including -1.
     */
    public int getResultCode() {
        if(buttonLabels == againMenuButtons && selectedIndex == 0)
            return RESULT_AGAIN;
        else if(buttonLabels == againMenuButtons && selectedIndex == 1)
            return RESULT_BACK;
        else if(buttonLabels == okCancelButtons && selectedIndex == 1)
            return RESULT_BACK;
        else if(buttonLabels == cancelButtons)
            return RESULT_BACK;
        else return selectedIndex;
    }

    /**
     * Shows every button and focuses the first; when buttons is still null only the flag is set,
     * which onClose applies.
     */
    public void enable() {
        enabled = true;
        if(buttons != null) {
            TextButton[] buttonArray = buttons;
            int length = buttonArray.length;
            for(int i = 0; i < length; i++) {
                TextButton button = buttonArray[i];
                button.setVisible(true);
            }

            if(buttons.length > 0)
                setActive(buttons[0]);
        }
    }

    public void disable() {
        enabled = false;
        if(buttons != null) {
            TextButton[] buttonArray = buttons;
            int length = buttonArray.length;
            for(int i = 0; i < length; i++) {
                TextButton button = buttonArray[i];
                button.setVisible(false);
            }

        }
    }

    public void removeListener(ClickListener listener) {
        listeners.remove(listener);
    }

    public void addGlobalListener(ClickListener listener) {
        globalListeners.add(listener);
    }

    public void removeGlobalListener(ClickListener listener) {
        globalListeners.remove(listener);
    }
}
