/*
 * Implements a single-line editable text widget that keeps the text, a cursor index, a signed
 * selection length and a horizontal scroll offset that keeps the cursor in view. Edits from keys,
 * the paste menu or the clipboard go through setText, which rebuilds the TextLabel renderer,
 * clamps the cursor and notifies change listeners. setSelection then clamps both selection ends
 * and scrolls in steps of 2. Optional limits on character count and on rendered width (fixed, or
 * fitted to the widget width) are checked before an insert and enforced by trimming when set. Each
 * update moves a focus alpha that background uses to draw the box, the selection highlight and the
 * blinking caret.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class TextField extends Widget {
    /**
     * Width limit in scaled text units. -1 means none, and -2 means fit to the widget width less
     * 0.2, the two 0.1 side margins; these equal NO_LIMIT and AUTO_FIT, though the code compares
     * the literals.
     */
    private float maxWidth;
    /**
     * Maximum character count, or -1 for no limit.
     */
    private int maxLength;
    /**
     * Signed offset from cursorPos to the other end of the selection, which spans cursorPos and
     * cursorPos + selectionLength in either order; 0 means nothing is selected.
     */
    public int selectionLength;
    public String text;
    /**
     * Index into text that setSelection clamps to 0..text.length(); it is the end that moves and
     * the one the caret is drawn at.
     */
    public int cursorPos;
    /**
     * Focus fade kept in 0..1 by update.
     */
    public float fadeAlpha;
    /**
     * Replaced whenever text or textScale changes; its translation comes from updateLayout.
     */
    public TextLabel textRenderer;
    /**
     * Called by setText after each real change of the text.
     */
    public List changeListeners2 = new LinkedList();
    /**
     * Horizontal scroll in scaled text units, subtracted from every character x position.
     */
    public float scrollOffset = 0;
    /**
     * Run on each key that Enter listeners do not take, before the key is interpreted.
     */
    private List keyFilters = new LinkedList();
    public static final int NO_LIMIT = -1;
    public static final int AUTO_FIT = -2;

    /**
     * Inset between the box edge and the text, the same 0.1 used as a literal for layout, clipping
     * and hit testing.
     */
    public static final float MARGIN = .1f;
    /**
     * Fraction of textScale added to the vertical middle when positioning the text in
     * updateLayout.
     */
    public static final float TEXT_Y_RATIO = 0.35f;
    /**
     * Run when Enter is pressed; with none registered, Enter falls through to the normal key
     * handling.
     */
    private List enterListeners = new LinkedList();
    public float textScale;

    @Override
    public void onMouseMove(float mx, float my) {
        String html = getDisplayText();
        int oldSpot = 0;

        // Place the cursor before the first character whose midpoint lies right of the mouse.
        for(int k = oldSpot; k < this.text.length(); ++k) {
            // The midpoint of character k is the average of its left and right edges. The mouse x
            // is shifted by scrollOffset and the 0.1 inset into text space. With unit-width
            // characters, textScale 1, no scroll and mx 1.7, k = 2 is the first midpoint (2.5) past
            // 1.6, so the cursor lands at 2.
            if (0.5 * (TextLabel.getStringWidth(html.substring(0, k)) + TextLabel.getStringWidth(html.substring(0, k + 1))) * (double)this.textScale > (double)(mx + this.scrollOffset - 0.1F)) {
                // Cursor moves to k and any selection is dropped.
                this.setSelection(k, 0);
                return;
            }
        }

        // The mouse is right of every midpoint, so the cursor goes after the last character.
        this.setSelection(this.text.length(), 0);
    }

    @Override
    public void setSize(float width, float height) {
        // An unchanged size returns early, skipping the trim and the rescroll.
        if(this.width == width && this.height == height) {
            return;
        } else {
            super.setSize(width, height);

            String html;
            // In fit-to-width mode, characters are dropped from the end one at a time until the
            // label is no wider than the new width; each setText rebuilds the label and fires the
            // change listeners.
            if(this.maxWidth == -2.0F) {
                while(this.textRenderer.getTextWidth() > this.width && this.text.length() > 0) {
                    html = this.text;
                    this.setText(html.substring(0, this.text.length() - 1));
                }
            }

            // The vertical text position depends on height, and the scroll must be recomputed for
            // the new width, so both run after super.setSize.
            this.updateLayout();
            this.setSelection(this.cursorPos, this.selectionLength);
        }
    }

    private void updateLayout() {
        // Resetting first stops translations from adding up across calls. Example: height 1,
        // textScale 0.25 and no scroll put the text at x 0.1, y 0.5 + 0.0875 = 0.5875.
        this.textRenderer.resetTranslation();
        this.textRenderer.translate(0.1F - this.scrollOffset, this.height / 2.0F + TEXT_Y_RATIO * this.textScale, 0.0F);
    }

    /**
     * Filters are kept and run in the order they were added.
     */
    public void addKeyFilter(Callback2 k) {
        this.keyFilters.add(k);
    }

    public void removeKeyFilter(Callback2 k) {
        this.keyFilters.remove(k);
    }

    public int getCursorPos() {
        return this.cursorPos;
    }

    public TextField(float scale) {
        // The shorter constructors default to empty or given text, no length or width limit, and
        // textScale 0.25 unless a scale is passed.
        this("", -1, -1.0F, scale);
    }

    public TextField(String string, int k) {
        this(string, k, -1.0F, 0.25F);
    }

    /**
     * Checks a candidate text against both limits without changing state. Example: maxWidth -2,
     * widget width 3 and textScale 0.25 allow a string whose unscaled width is at most 11.2, since
     * 2.8 / 0.25 = 11.2.
     */
    private boolean isTextAllowed(String html) {
        if(this.maxLength != -1 && html.length() > this.maxLength) {
            return false;
        } else {
            if(this.maxWidth != -1.0F) {
                double width = (double)this.maxWidth;
                if(this.maxWidth == -2.0F) {
                    // Before the widget has a width, fit-to-width mode accepts any text; setSize
                    // trims it later.
                    if(this.width == 0.0F) {
                        return true;
                    }

                    width = (double)(this.width - 0.2F);
                }

                if((double)(TextLabel.getStringWidth(html) * this.textScale) > width) {
                    return false;
                }
            }

            return true;
        }
    }

    public int getSelectionEnd() {
        // With cursorPos 5 and selectionLength -3 this gives 5, and getSelectionStart gives 2.
        return Math.max(this.cursorPos, this.cursorPos + this.selectionLength);
    }

    /**
     * Returns the x of the gap before character cursorPos in widget coordinates, computed as
     * scaled prefix width minus scroll plus the 0.1 inset, which matches the text translation set
     * in updateLayout.
     */
    public float getCharX(int cursorPos) {
        try {
            String html = this.getDisplayText();
            return TextLabel.getStringWidth(html.substring(0, cursorPos)) * this.textScale - this.scrollOffset + 0.1F;
        } catch (StringIndexOutOfBoundsException e) {
            throw new RuntimeException(cursorPos + " ->" + this.getDisplayText() + "<- ->" + this.text + "<-" + " " + this.cursorPos + " " + this.selectionLength);
        }
    }

    public void setText(String text) {
        // The same text returns at once, so listeners fire only on a real change.
        if(text.equals(this.text)) {
            return;
        } else {
            this.text = text;
            // The label is built anew in white at the current textScale.
            this.textRenderer = new TextLabel(this.getDisplayText(), 1.0F, 1.0F, 1.0F, 1.0F, this.textScale);
            this.updateLayout();
            // Only a cursor past the new end is pulled back here; setSelection also clamps the
            // other end of the selection.
            if(this.cursorPos > this.text.length()) {
                this.setSelection(this.text.length(), this.selectionLength);
            }

            // Each change listener is a ClickListener called with this field.
            Iterator it = this.changeListeners2.iterator();

            while(it.hasNext()) {
                ((ClickListener)it.next()).accept(this);
            }

        }
    }

    @Override
    public void notifyListeners(float x, float y) {
        // Holds the context menu entries; Paste is the only entry and is added only when the LWJGL
        // clipboard holds non-empty text.
        ArrayList b = new ArrayList();
        if(Sys.getClipboard() != null && !"".equals(Sys.getClipboard())) {
            b.add(new DecodedIcon("Paste", Integer.valueOf(0), new Runnable() {
                public void run() {
                    TextField.pasteFromMenu(TextField.this);
                }
            }));
        }

        if(!b.isEmpty()) {
            // With no entries, no menu is pushed. x and y are offsets inside the field and are
            // added to its position to anchor the menu LEFT_TOP.
            this.eventQueue.pushMenu(new ActionEvent(MenuAlignment.LEFT_TOP, this.x + x, this.y + y, (DecodedIcon[])b.toArray(new DecodedIcon[0])));
        }

    }

    public int getSelectionStart() {
        return Math.min(this.cursorPos, this.cursorPos + this.selectionLength);
    }

    public String getSelectedText() {
        // Uses the ordered ends, so the substring also works for a negative selectionLength.
        return this.text.substring(this.getSelectionStart(), this.getSelectionEnd());
    }

    public void removeChangeListener2(ClickListener listener) {
        this.changeListeners2.remove(listener);
    }

    /**
     * Replaces the selection with the clipboard text as one edit; if the result breaks a limit,
     * the whole paste is dropped and nothing is inserted.
     */
    private void pasteText() {
        String clipboardContents = Sys.getClipboard();
        if(clipboardContents != null && !"".equals(clipboardContents)) {
            String s = "";
            char[] chars = clipboardContents.toCharArray();
            int length = chars.length;

            // Control characters are replaced by spaces.
            int newText;
            for(newText = 0; newText < length; ++newText) {
                char l = chars[newText];
                if(l < ' ') {
                    s = s + ' ';
                } else {
                    s = s + l;
                }
            }

            if("".equals(s)) {
                return;
            } else {
                // Example: text abcd with bc selected (start 1, end 3) and clipboard XY gives
                // aXYd, with the cursor at 1 + 2 = 3.
                String newText1 = this.text.substring(0, this.getSelectionStart()) + s + this.text.substring(this.getSelectionEnd());
                if(this.isTextAllowed(newText1)) {
                    int ncp = this.getSelectionStart() + s.length();
                    this.setText(newText1);
                    this.setSelection(ncp, 0);
                }

            }
        }
    }

    /**
     * textScale must be set before the text, because setText builds the TextLabel with it. The limits
     * are applied after the text, so an initial text that is too long is trimmed by their setters.
     */
    public TextField(String text, int maxLength, float maxWidth, float scale) {
        this.scrollOffset = 0;
        this.enterListeners = new LinkedList();
        this.textScale = scale;
        // Height fits one line of scaled text plus the two 0.1 margins.
        this.preferredHeight = TextLabel.getTotalHeight() * this.textScale + 0.2F;
        this.setTextAtEnd(text);
        this.setMaxLength(maxLength);
        this.setMaxWidth(maxWidth);
    }

    /**
     * Sets the text and puts the cursor after its last character with no selection; identical text
     * leaves the cursor and the selection untouched.
     */
    public void setTextAtEnd(String text) {
        if(text.equals(this.text)) {
            return;
        } else {
            this.setText(text);
            this.setSelection(text.length(), 0);
        }
    }

    /**
     * The cursor is clamped into 0..length first and the other end second, so the selection never
     * reaches past either end of the text. Example: with text length 4, setSelection(6, -1) gives
     * cursor 4 and length -1, and setSelection(2, -5) gives cursor 2 and length -2.
     */
    public void setSelection(int cursorPos, int selectionLength) {
        if(cursorPos > this.text.length()) {
            cursorPos = this.text.length();
        }

        if(cursorPos < 0) {
            cursorPos = 0;
        }

        if(cursorPos + selectionLength > this.text.length()) {
            selectionLength = this.text.length() - cursorPos;
        }

        if(cursorPos + selectionLength < 0) {
            selectionLength = -cursorPos;
        }

        this.cursorPos = cursorPos;
        this.selectionLength = selectionLength;
        // Caret x is computed from the cursor just stored and the current scroll.
        float cx = this.getCharX(this.cursorPos);
        float oldx = this.scrollOffset;

        // Scroll in steps of 2 until the cursor is inside the visible area.
        for(float x = cx; x < 0.1F && this.scrollOffset > 0.0F; x = cx = this.getCharX(this.cursorPos)) {
            this.scrollOffset = Math.max(0.0F, this.scrollOffset - 2.0F);
        }

        // getCharX falls by exactly 2 for each 2 added to scrollOffset, so cx is lowered directly
        // instead of being measured again.
        for(float x = cx; x > this.width - 0.1F; x = cx -= 2.0F) {
            this.scrollOffset += 2.0F;
        }

        // When the whole text fits inside the two margins, no scroll is kept, even if a loop above
        // moved it.
        if(TextLabel.getStringWidth(this.text) * this.textScale < this.width - 0.2F) {
            this.scrollOffset = 0.0F;
        }

        // The label is moved again only when the scroll actually changed.
        if(oldx != this.scrollOffset) {
            this.updateLayout();
        }

    }

    public void removeEnterListener(ClickListener l) {
        this.enterListeners.remove(l);
    }

    /**
     * Static entry point used by the Runnable of the Paste menu entry.
     */
    public static void pasteFromMenu(TextField tf) {
        tf.pasteText();
    }

    public String getText() {
        return this.text;
    }

    public TextField(String text, int maxLength, float scale) {
        this(text, maxLength, -1.0F, scale);
    }

    public void addEnterListener(ClickListener listener) {
        this.enterListeners.add(listener);
    }

    @Override
    public void update() {
        // With the same Clock.STEP, the alpha rises five times as fast while focused as it falls
        // otherwise, and is then clamped to 0..1.
        if(this.hasFocus) {
            this.fadeAlpha += Clock.STEP * 10.0F;
        } else {
            this.fadeAlpha -= Clock.STEP * 2.0F;
        }

        this.fadeAlpha = MathUtil.clampFloat(this.fadeAlpha, 0.0F, 1.0F);
    }

    @Override
    public void background(boolean blurred, float visibilityAlpha) {
        // Draws a quad (mode 7 is GL_QUADS) over the whole field with alpha from the focus fade,
        // then clips everything after it to the band between the 0.1 side margins until
        // popClipRect.
        EventQueue.disableLineSmooth();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, visibilityAlpha * MathUtil.alphaFor(this.fadeAlpha, false));
        GL11.glBegin(7);
        GL11.glVertex2f(0.0F, 0.0F);
        GL11.glVertex2f(0.0F, this.height);
        GL11.glVertex2f(this.width, this.height);
        GL11.glVertex2f(this.width, 0.0F);
        GL11.glEnd();
        addClipRect(0.1F, Float.NEGATIVE_INFINITY, this.width - 0.1F, Float.POSITIVE_INFINITY);
        // Text is white when visible is set and gray otherwise.
        if(this.visible) {
            this.textRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
            this.textRenderer.setColor(0.4F, 0.4F, 0.4F, 1.0F);
        }

        this.textRenderer.render(blurred, visibilityAlpha);
        // Both selection ends are turned into x positions, the far end first and then the caret
        // end.
        float textEndX = this.getCharX(this.cursorPos + this.selectionLength);
        float startX = this.getCharX(this.cursorPos);
        float endX;
        if(this.selectionLength != 0) {
            // The highlight reuses the background color and alpha and spans the selection between
            // the vertical margins.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, visibilityAlpha * MathUtil.alphaFor(this.fadeAlpha, false));
            GL11.glBegin(7);
            GL11.glVertex2f(textEndX, 0.1F);
            GL11.glVertex2f(startX, 0.1F);
            GL11.glVertex2f(startX, this.height - 0.1F);
            GL11.glVertex2f(textEndX, this.height - 0.1F);
            GL11.glEnd();
        }

        // Blinking cursor line.
        endX = (float)(0.5 + 0.5 * Math.sin((double) EventQueue.getCurrentTime() * 10.0));
        // The pulse gives a factor from 0 to 1 that is multiplied by the focus fade, so the caret
        // fades out with focus; mode 1 is GL_LINES.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, this.fadeAlpha * endX * visibilityAlpha);
        GL11.glBegin(1);
        GL11.glVertex2f(startX, 0.1F);
        GL11.glVertex2f(startX, this.height - 0.1F);
        GL11.glEnd();
        // Matches addClipRect above.
        popClipRect();
    }

    public TextField(String text) {
        this(text, -1, -1.0F, 0.25F);
    }

    /**
     * The text as rendered and measured; widths and hit tests use this, while edits index into
     * text.
     */
    public String getDisplayText() {
        return this.text;
    }

    @Override
    public boolean handleNavigationKey(Widget source, int keycode, char chat) {
        // Enter is consumed only when Enter listeners exist, and then every listener runs.
        if(keycode == 28 && this.enterListeners.size() > 0) {
            Iterator it = this.enterListeners.iterator();

            while(it.hasNext()) {
                ClickListener listener = (ClickListener)it.next();
                listener.accept(this);
            }

            return true;
        } else {
            if(!this.keyFilters.isEmpty()) {
                // Key filters may veto the key or replace its code and character.
                final int originalKeycode = keycode;
                final char originalChar = chat;
                // Each filter receives the widget and this mutable object. Every filter runs even
                // after one clears proceed, and later filters see the changes made by earlier
                // ones.
                var keyEvent = new Object() {
                    public boolean proceed = true;
                    public int keyCode = originalKeycode;
                    public char keyChar;

                    {
                        this.keyChar = originalChar;
                    }
                };
                Iterator it = this.keyFilters.iterator();

                while(it.hasNext()) {
                    Callback2 filter = (Callback2)it.next();
                    filter.apply(this, keyEvent);
                }

                // A vetoed key is reported as not consumed.
                if(!keyEvent.proceed) {
                    return false;
                }

                keycode = keyEvent.keyCode;
                chat = keyEvent.keyChar;
            }

            // Control is LWJGL key 29 or 157 and Shift is 42 or 54. The codes below are LWJGL
            // Keyboard constants: 14 Backspace, 30 A, 32 D, 45 X, 46 C, 47 V, 199 Home, 203 Left,
            // 205 Right, 207 End, 211 Delete.
            boolean ctrlHeld = Keyboard.isKeyDown(29) || Keyboard.isKeyDown(157);
            boolean shiftHeld = Keyboard.isKeyDown(42) || Keyboard.isKeyDown(54);
            // Ctrl+D or Ctrl+Delete clears the whole text, and setText pulls the cursor back to 0.
            if(ctrlHeld && (keycode == 32 || keycode == 211)) {
                this.setText("");
                return true;
            } else {
                switch(keycode) {
                    case 14:
                        // At the start with nothing selected, the key is left unconsumed.
                        if(this.cursorPos == 0 && this.selectionLength == 0) {
                            return false;
                        } else {
                            // Without a selection, length -1 selects the character before the
                            // cursor. Example: abcd with the cursor at 3 loses c, giving abd with
                            // the cursor at 2.
                            if(this.selectionLength == 0) {
                                this.selectionLength = -1;
                            }

                            String newText = this.text.substring(0, this.getSelectionStart()) + this.text.substring(this.getSelectionEnd());
                            this.setSelection(this.getSelectionStart(), 0);
                            this.setText(newText);
                            return true;
                        }
                    case 30:
                        if(ctrlHeld) {
                            // Select all puts the cursor at the end and the other end at 0.
                            this.setSelection(this.text.length(), -this.text.length());
                            return true;
                        }
                        // Without Ctrl, the key falls through to character insertion.
                        break;
                    case 45:
                        if(ctrlHeld) {
                            if(this.selectionLength != 0) {
                                // Cut writes to the AWT system clipboard, while paste reads
                                // through the LWJGL Sys.getClipboard.
                                Toolkit toolkit = Toolkit.getDefaultToolkit();
                                Clipboard cp = toolkit.getSystemClipboard();
                                cp.setContents(new StringSelection(this.getSelectedText()), (ClipboardOwner)null);
                                String newText = this.text.substring(0, this.getSelectionStart()) + this.text.substring(this.getSelectionEnd());
                                this.setSelection(this.getSelectionStart(), 0);
                                this.setText(newText);
                            }

                            // Ctrl+X with no selection is still consumed.
                            return true;
                        }
                        break;
                    case 46:
                        if(ctrlHeld) {
                            if(this.selectionLength != 0) {
                                Toolkit toolkit = Toolkit.getDefaultToolkit();
                                Clipboard cp1 = toolkit.getSystemClipboard();
                                cp1.setContents(new StringSelection(this.getSelectedText()), (ClipboardOwner)null);
                            }

                            return true;
                        }
                        break;
                    case 47:
                        if(ctrlHeld) {
                            this.pasteText();
                            return true;
                        }
                        break;
                    case 199:
                        if(shiftHeld) {
                            // Shift+Home selects from 0 to the old cursor and drops the previous
                            // anchor.
                            this.setSelection(0, this.cursorPos);
                        } else {
                            this.setSelection(0, 0);
                        }

                        return true;
                    case 203:
                        // At the start, Left only collapses the selection, and only when Shift is
                        // not held.
                        if(this.cursorPos == 0) {
                            if(!shiftHeld) {
                                this.setSelection(this.cursorPos, 0);
                            }

                            return true;
                        } else {
                            // Shift moves the cursor while cursorPos + selectionLength, the
                            // anchor, stays fixed.
                            if(shiftHeld) {
                                if(ctrlHeld) {
                                    // Word jump steps back at least once, then on until the
                                    // character before the cursor is a space (32) or the start is
                                    // reached. Example: ab cd with the cursor at 5 stops at 3, the
                                    // start of cd.
                                    do {
                                        --this.cursorPos;
                                        ++this.selectionLength;
                                    } while(this.cursorPos != 0 && this.text.charAt(this.cursorPos - 1) != 32);

                                    this.setSelection(this.cursorPos, this.selectionLength);
                                    return true;
                                }

                                this.setSelection(this.cursorPos - 1, this.selectionLength + 1);
                            } else {
                                if(ctrlHeld) {
                                    do {
                                        --this.cursorPos;
                                    } while(this.cursorPos != 0 && this.text.charAt(this.cursorPos - 1) != 32);

                                    this.setSelection(this.cursorPos, 0);
                                    return true;
                                }

                                this.setSelection(this.cursorPos - 1, 0);
                            }

                            return true;
                        }
                    case 205:
                        if(this.cursorPos == this.text.length()) {
                            if(!shiftHeld) {
                                this.setSelection(this.cursorPos, 0);
                            }

                            return true;
                        } else {
                            if(shiftHeld) {
                                if(ctrlHeld) {
                                    // Steps forward at least once, then on until the character
                                    // just passed is a space or the end is reached. Example: ab cd
                                    // with the cursor at 0 stops at 3, just after the space.
                                    do {
                                        ++this.cursorPos;
                                        --this.selectionLength;
                                    } while(this.cursorPos < this.text.length() && this.text.charAt(this.cursorPos - 1) != 32);

                                    this.setSelection(this.cursorPos, this.selectionLength);
                                    return true;
                                }

                                this.setSelection(this.cursorPos + 1, this.selectionLength - 1);
                            } else {
                                if(ctrlHeld) {
                                    do {
                                        ++this.cursorPos;
                                    } while(this.cursorPos < this.text.length() && this.text.charAt(this.cursorPos - 1) != 32);

                                    this.setSelection(this.cursorPos, 0);
                                    return true;
                                }

                                this.setSelection(this.cursorPos + 1, 0);
                            }

                            return true;
                        }
                    case 207:
                        if(shiftHeld) {
                            // Shift+End puts the cursor at the end with the other end at the old
                            // cursor; for example, cursor 1 in abcd gives length -3.
                            this.setSelection(this.text.length(), this.cursorPos - this.text.length());
                        } else {
                            this.setSelection(this.text.length(), 0);
                        }

                        return true;
                    case 211:
                        // At the end with nothing selected, Delete is not consumed.
                        if(this.cursorPos == this.text.length() && this.selectionLength == 0) {
                            return false;
                        } else {
                            // Without a selection, length 1 selects the character after the
                            // cursor.
                            if(this.selectionLength == 0) {
                                this.selectionLength = 1;
                            }

                            String textAfterDelete = this.text.substring(0, this.getSelectionStart()) + this.text.substring(this.getSelectionEnd());
                            this.setSelection(this.getSelectionStart(), 0);
                            this.setText(textAfterDelete);
                            return true;
                        }
                }

                // Any printable character, including keys that fell through above, replaces the
                // selection; a rejected insert is still consumed.
                if(chat >= 32) {
                    String typedText = this.text.substring(0, this.getSelectionStart()) + chat + this.text.substring(this.getSelectionEnd());
                    if(this.isTextAllowed(typedText)) {
                        int newCursor = this.getSelectionStart() + 1;
                        this.setText(typedText);
                        this.setSelection(newCursor, 0);
                    }

                    return true;
                } else {
                    // Other control characters are not consumed.
                    return false;
                }
            }
        }
    }

    /**
     * A new scale changes every width, so the height, label, vertical position and scroll are all
     * rebuilt; the length and width limits are not applied again here.
     */
    public void setTextScale(float scale) {
        this.textScale = scale;
        this.preferredHeight = TextLabel.getTotalHeight() * this.textScale + 0.2F;
        this.textRenderer = new TextLabel(this.getDisplayText(), 1.0F, 1.0F, 1.0F, 1.0F, this.textScale);
        this.updateLayout();
        this.setSelection(this.cursorPos, this.selectionLength);
    }

    public TextField(String text, float scale) {
        this(text, -1, -1.0F, scale);
    }

    @Override
    public boolean isHittable() {
        return true;
    }

    public TextField() {
        this("", -1, -1.0F, 0.25F);
    }

    /**
     * Stores the limit, trims characters from the end until the label fits, then rescrolls. In
     * fit-to-width mode with no width yet, it returns before trimming and leaves that to setSize.
     */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        if(this.maxWidth == -1.0F) {
            // No width limit stores 16 in preferredWidth. Otherwise preferredWidth takes the maxWidth
            // value, including the -2 sentinel.
            this.preferredWidth = 16.0F;
        } else {
            this.preferredWidth = this.maxWidth;
            double width = (double)this.maxWidth;
            if(this.maxWidth == -2.0F) {
                if(this.width == 0.0F) {
                    return;
                }

                width = (double)(this.width - 0.2F);
            }

            // Each pass removes one character and rebuilds the label, firing the change listeners
            // each time.
            while(this.textRenderer.getTextWidth() > width) {
                String html = this.text;
                this.setText(html.substring(0, this.text.length() - 1));
            }

            this.setSelection(this.cursorPos, this.selectionLength);
        }
    }

    public void addChangeListener2(ClickListener listener) {
        this.changeListeners2.add(listener);
    }

    public float getTextScale() {
        return this.textScale;
    }

    /**
     * Truncates the current text to its first maxLength characters, and setText pulls the cursor
     * back if needed; maxLength 0 empties the field.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if(this.maxLength == -1) {
            return;
        }

        if(this.text.length() > this.maxLength) {
            this.setText(this.text.substring(0, this.maxLength));
        }
    }

    /**
     * While dragging is enabled, moves the cursor to the gap under x, found with the same midpoint
     * test as onMouseMove, and keeps the old anchor so the selection grows from it; y is not used.
     */
    @Override
    public void onLayout(float x, float y) {
        if(super.dragEnabled) {
            String html = this.getDisplayText();
            // Defaults to the end when x lies past every character midpoint.
            int oldSpot = this.text.length();

            for(int k = 0; k < this.text.length(); ++k) {
                if(0.5 * (TextLabel.getStringWidth(html.substring(0, k)) + TextLabel.getStringWidth(html.substring(0, k + 1))) * (double)this.textScale > (double)(x + this.scrollOffset - 0.1F)) {
                    oldSpot = k;
                    break;
                }
            }

            // The anchor cursorPos + selectionLength stays fixed. Example: cursor 2 with no
            // selection and x over gap 5 gives setSelection(5, -3), selecting 2..5.
            this.setSelection(oldSpot, this.cursorPos + this.selectionLength - oldSpot);
        }

    }
}
