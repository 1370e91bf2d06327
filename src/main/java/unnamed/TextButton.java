/*
 * Button widget that draws a content element, usually a TextLabel, centred in its bounds,
 * optionally on a filled quad. Its click listeners run in insertion order on a mouse down, on
 * Enter, or when Space is pressed and then reported to onKeyPress. update eases pressAmount toward
 * 1 while the button is focused and visible, and toward 0 otherwise; background uses it for the
 * quad alpha or the tint. While dragEnabled or spaceHeld is set, the content is drawn slightly
 * offset.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class TextButton extends Widget {
    public static final float PRESS_DEPTH = 0.125f;
    public BaseElement content;
    public float contentWidth;
    public float contentHeight;
    /**
     * Listeners run in the order they were added.
     */
    public List clickListeners = new LinkedList();
    public float red;
    public float green;
    public float blue;
    /**
     * Always kept in 0..1 by update.
     */
    public float pressAmount;
    public boolean useQuad;
    /**
     * Set by handleKey on Space and cleared when the click fires or the button is hidden.
     */
    public boolean spaceHeld;

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeClickListener(ClickListener listener) {
        clickListeners.remove(listener);
    }

    public void setClickListener(ClickListener listener) {
        clickListeners.clear();
        addClickListener(listener);
    }

    public TextButton(BaseElement content, float contentWidth, float contentHeight, boolean useQuad, ClickListener listener) {
        this(content, contentWidth, contentHeight, useQuad);
        addClickListener(listener);
    }

    public TextButton(String text, float size, ClickListener listener) {
        this(text, size);
        addClickListener(listener);
    }

    public TextButton(String text, float scale) {
        // The content size is the text's unscaled size times scale, so the button's preferred size
        // follows the text length.
        this(new TextLabel(text, scale), TextLabel.getStringWidth(text) * scale, TextLabel.getTotalHeight() * scale, true);
    }

    public TextButton(String text, BaseScreen screen) {
        this(text, 0.25f);
        // The listener moves from the screen holding this button to the given screen.
        clickListeners.add(new ClickListener() {
            public void accept(Widget button) {
                eventQueue.transitionTo(getScreen(), screen);
            }
        });
    }

    public TextButton(String text, BaseScreen screen, float scale) {
        this(text, scale);
        clickListeners.add(new ClickListener() {
            public void accept(Widget button) {
                eventQueue.transitionTo(getScreen(), screen);
            }
        });
    }

    public TextButton(String text, ClickListener listener) {
        this(text, 0.25f, listener);
    }

    public TextButton(String text) {
        this(text, 0.25f);
    }

    /**
     * The colour starts at white.
     */
    public TextButton(BaseElement content, float contentWidth, float contentHeight, boolean useQuad) {
        setContent(content, contentWidth, contentHeight, useQuad);
        this.red = 1;
        this.green = 1;
        this.blue = 1;
    }

    @Override
    public boolean isHittable() {
        return visible;
    }

    public void setColor(float red, float green, float blue) {
        // A hidden button's label stays drawn at 0.2 alpha instead of 1.
        if (content instanceof TextLabel) {
            ((TextLabel) content).setColor(
                red,
                green,
                blue,
                visible ? 1.0f : 0.2f
            );
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void setVisible(boolean enabled) {
        super.setVisible(enabled);
        if (content instanceof TextLabel) {
            ((TextLabel) content).setColor(
                red,
                green,
                blue,
                visible ? 1.0f : 0.2f
            );
        }
    }

    @Override
    public void onMouseDown(float mouseX, float mouseY) {
        Iterator iterator;
        // Each pass reassigns the same iterator, so the loop visits every listener once.
        for (Iterator iterator1 = (iterator = clickListeners.iterator()); iterator1.hasNext();
             iterator1 = iterator) {
            ((ClickListener) iterator.next()).accept(this);
        }
    }

    @Override
    public boolean handleKey(Widget focus, int key) {
        if (key == Keyboard.KEY_SPACE) {
            // Space only marks the button as held; the click fires later in onKeyPress.
            spaceHeld = true;
            return true;
        } else {
            return super.handleKey(focus, key);
        }
    }

    @Override
    public boolean handleNavigationKey(Widget focus, int key, char keyChar) {
        if (key == Keyboard.KEY_RETURN) {
            // Enter clicks at once, with dummy coordinates.
            onMouseDown(0, 0);
            return true;
        } else {
            return super.handleNavigationKey(focus, key, keyChar);
        }
    }

    @Override
    public void notifyHidden() {
        super.notifyHidden();
        // A Space held while the button is hidden cannot fire a click later.
        spaceHeld = false;
    }

    @Override
    public void onKeyPress(int key) {
        // This fires only if handleKey saw Space first, so a stray Space event with no preceding
        // Space key does not click.
        if (key == Keyboard.KEY_SPACE && spaceHeld) {
            spaceHeld = false;
            onMouseDown(0, 0);
        }
    }

    @Override
    public void update() {
        // The value rises five times faster than it falls: 10 steps per tick while focused and
        // visible, 2 steps back otherwise.
        float direction = hasFocus && isVisible() ? Clock.STEP * 10 : -Clock.STEP * 2;
        pressAmount += direction;
        pressAmount = MathUtil.clamp(pressAmount, 0, 1);
    }

    @Override
    public void background(boolean focused, float delta) {
        EventQueue.disableLineSmooth();

        if (useQuad) {
            GL11.glColor4f(
                red,
                green,
                blue,
                delta * MathUtil.alphaFor(pressAmount, dragEnabled || spaceHeld)
            );
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex2f(0, height);
            GL11.glVertex2f(width, height);
            GL11.glVertex2f(width, 0);
            GL11.glVertex2f(0, 0);
            GL11.glEnd();
        } else {
            // Without a quad the content is tinted from 40% to 100% brightness. With pressAmount
            // 0.5 each channel is multiplied by 0.7.
            GL11.glColor4f(
                red * (0.4f + pressAmount * 0.6f),
                green * (0.4f + pressAmount * 0.6f),
                blue * (0.4f + pressAmount * 0.6f),
                delta
            );
        }

        // Apply depression offset when the button is clicked
        if (dragEnabled || spaceHeld) {
            // The same shift is undone after drawing, so later drawing is not offset.
            GL11.glTranslatef(0.02f, 0.02f, 0);
        }

        content.render(focused, delta);

        if (dragEnabled || spaceHeld) {
            GL11.glTranslatef(-0.02f, -0.02f, 0);
        }
    }

    @Override
    public void setSize(float width, float height) {
        // An unchanged size returns early, which keeps the content translation as it is.
        if (this.width == width && this.height == height) {
            return;
        }
        super.setSize(width, height);

        // Reposition the content
        content.resetTranslation();

        // Content is centred. With width 2 and contentWidth 1 the x shift is 0.5; a TextLabel is
        // also lifted by its scaled descent.
        if (content instanceof TextLabel) {
            content.translate(
                this.width / 2 - contentWidth / 2,
                this.height / 2 - contentHeight / 2 + TextLabel.descent * ((TextLabel) content).getTextScale(),
                0);
        } else {
            content.translate(this.width / 2 - contentWidth / 2, this.height / 2 - contentHeight / 2, 0);
        }
    }

    public void setContent(BaseElement content, float contentWidth, float contentHeight, boolean useQuad) {
        this.content = content;
        this.useQuad = useQuad;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        // The quad adds 0.25 padding to preferredWidth and preferredHeight.
        this.preferredWidth = this.contentWidth + (useQuad ? 0.25f : 0);
        this.preferredHeight = this.contentHeight + (useQuad ? 0.25f : 0);
        this.content.resetTranslation();
        this.content.translate(width / 2 - this.contentWidth / 2, height / 2 - this.contentHeight / 2, 0);
    }

    public void setText(String s, float scale) {
        // Identical text at the same scale changes nothing and does not invalidate the layout.
        if (content != null && content instanceof TextLabel
            && ((TextLabel) content).getText().equals(s)
            && ((TextLabel) content).getTextScale() == scale) {
            return;
        }
        // Setting text always switches to the quad style and rebuilds the label with the current
        // colour and visibility alpha.
        useQuad = true;
        content = new TextLabel(s, red, green, blue, visible ? 1 : .2f, scale);
        contentWidth = TextLabel.getStringWidth(s) * scale;
        contentHeight = TextLabel.getTotalHeight() * scale;
        preferredWidth = contentWidth + 0.25f;
        this.preferredHeight = contentHeight + 0.25f;
        content.resetTranslation();
        content.translate(width / 2 - contentWidth / 2,
            height / 2 - contentHeight / 2 + TextLabel.descent * ((TextLabel) content).getTextScale(), 0);
        if (parent != null) {
            // The parent is told to re-lay out because the preferred size may have changed.
            parent.invalidate();
        }
    }

    public void setTextKeepScale(String s) {
        // 0.25 is used when the current content is not a TextLabel.
        float scale = 0.25f;
        if (content != null && content instanceof TextLabel) {
            scale = ((TextLabel) content).getTextScale();
        }
        setText(s, scale);
    }
}
