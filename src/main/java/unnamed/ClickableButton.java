/*
 * A text button that draws an optional flat quad behind its content and tints or nudges that
 * content by press state. onMouseDown sets the sticky pressed flag and notifies every click
 * listener. The flag stays set until release is called, and while set it feeds into the quad's
 * alpha. All constructors only delegate to TextButton.
 */
package unnamed;

import java.util.Iterator;

import org.lwjgl.opengl.GL11;

public final class ClickableButton extends TextButton
{
    public boolean pressed;
    
    /**
     * Draws in the button's local space from (0,0) to (width,height), and n is the overall opacity
     * passed down to the content.
     */
    @Override
    public void background(final boolean b, final float n) {
        EventQueue.disableLineSmooth();
        if (this.useQuad) {
            // The alpha comes from the press amount plus whether the button is dragged, space-held
            // or latched pressed, then scales by the caller's opacity n.
            GL11.glColor4f(this.red, this.green, this.blue, n * MathUtil.alphaFor(this.pressAmount, this.dragEnabled || this.spaceHeld || this.pressed));
            // 7 is GL_QUADS, so the four vertices fill the button rectangle.
            GL11.glBegin(7);
            GL11.glVertex2f(0.0f, this.height);
            GL11.glVertex2f(this.width, this.height);
            GL11.glVertex2f(this.width, 0.0f);
            GL11.glVertex2f(0.0f, 0.0f);
            GL11.glEnd();
        }
        else {
            // Without a quad, the content colour dims with press state: factor 0.4 at pressAmount
            // 0, up to 1.0 at pressAmount 1, e.g. 0.5 gives 0.7.
            GL11.glColor4f((this.pressAmount * 0.6f + 0.4f) * this.red, (this.pressAmount * 0.6f + 0.4f) * this.green, (this.pressAmount * 0.6f + 0.4f) * this.blue, n);
        }
        if (this.dragEnabled || this.spaceHeld) {
            // A small offset gives the content a pushed-in look; it must be undone below or every
            // later draw in the same matrix would stay shifted.
            GL11.glTranslatef(0.02f, 0.02f, 0.0f);
        }
        this.content.render(b, n);
        if (this.dragEnabled || this.spaceHeld) {
            GL11.glTranslatef(-0.02f, -0.02f, 0.0f);
        }
    }
    
    @Override
    public void onMouseDown(final float n, final float n2) {
        this.pressed = true;
        final Iterator<ClickListener> iterator = this.clickListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().accept(this);
        }
    }
    
    /**
     * Clears the latch set by onMouseDown; nothing here calls it, so the owner must.
     */
    public void release() {
        this.pressed = false;
    }
    
    public ClickableButton(final String s) {
        super(s);
    }
    
    public ClickableButton(final String s, final float n) {
        super(s, n);
    }
    
    public ClickableButton(final String s, final ClickListener clickListener) {
        super(s, clickListener);
    }
    
    public ClickableButton(final String s, final float n, final ClickListener clickListener) {
        super(s, n, clickListener);
    }
    
    public ClickableButton(final String s, final BaseScreen target) {
        super(s, target);
    }
    
    public ClickableButton(final String s, final BaseScreen target, final float n) {
        super(s, target, n);
    }
    
    public ClickableButton(final BaseElement baseElement, final float n, final float n2, final boolean b, final ClickListener clickListener) {
        super(baseElement, n, n2, b, clickListener);
    }
    
    public ClickableButton(final BaseElement baseElement, final float n, final float n2, final boolean b) {
        super(baseElement, n, n2, b);
    }
}
