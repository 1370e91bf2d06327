/*
 * A text-style button that tints its label by press state and, when checked, underlines the label
 * and reports hover to the event queue. It is hittable whenever visible, regardless of other
 * state.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class LinkButton extends TextButton
{
    public boolean checked;
    
    @Override
    public boolean isHittable() {
        return this.visible;
    }
    
    public LinkButton(final String s, final float n) {
        super(s, n);
    }
    
    public LinkButton(final String s) {
        super(s);
    }
    
    public LinkButton(final String s, final float n, final ClickListener clickListener) {
        super(s, n, clickListener);
    }
    
    public LinkButton(final String s, final float n, final BaseScreen target) {
        super(s, target, n);
    }
    
    public LinkButton(final String s, final ClickListener clickListener) {
        super(s, clickListener);
    }
    
    public LinkButton(final String s, final BaseScreen target) {
        super(s, target);
    }
    
    public LinkButton(final String s, final float n, final boolean checked, final ClickListener clickListener) {
        super(s, n, clickListener);
        this.checked = checked;
    }
    
    @Override
    public void background(final boolean b, final float n) {
        // Brightness factor: 0.4 at rest, up to 0.8 at full press, plus 0.2 while dragged or
        // space-held, e.g. pressAmount 0.5 while dragged gives 0.4 + 0.2 + 0.2 = 0.8.
        final float n2 = 0.4f + this.pressAmount * 0.4f + (this.dragEnabled || this.spaceHeld ? 0.2f : 0.0f);
        ((TextLabel)this.content).setColor(this.red * n2, this.green * n2, this.blue * n2, 1.0f);
        if (this.dragEnabled || this.spaceHeld) {
            GL11.glTranslatef(0.02f, 0.02f, 0.0f);
        }
        // The reset comes first, so the label is placed at the same fixed offset on every frame.
        this.content.resetTranslation();
        this.content.translate(0.125f, this.height * 0.67f, 0.0f);
        this.content.render(b, n);
        if (this.checked) {
            // Mouse position relative to the button; being inside its bounds, edges included, sets
            // mouseGrabbed, and the OR never clears a flag set elsewhere.
            final float n3 = this.eventQueue.mouseX - this.x;
            final float n4 = this.eventQueue.mouseY - this.y;
            this.eventQueue.mouseGrabbed |= (n3 >= 0.0f && n4 >= 0.0f && n3 <= this.width && n4 <= this.height);
            GL11.glColor4f(n2, n2, n2, n);
            // 1 is GL_LINES: one horizontal segment as wide as the content, centred, half the
            // content height past the vertical middle.
            GL11.glBegin(1);
            GL11.glVertex2f((this.width - this.contentWidth) / 2.0f, (this.height + this.contentHeight) / 2.0f);
            GL11.glVertex2f((this.width + this.contentWidth) / 2.0f, (this.height + this.contentHeight) / 2.0f);
            GL11.glEnd();
        }
        // Undoes the pressed nudge before leaving, so later drawing is not offset.
        if (this.dragEnabled || this.spaceHeld) {
            GL11.glTranslatef(-0.02f, -0.02f, 0.0f);
        }
    }
}
