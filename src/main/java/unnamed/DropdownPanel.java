package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * A bordered Panel that visually reflects the animated state of a {@link ActionEvent}.
 * Scales vertically while the menu opens.
 */
public final class DropdownPanel extends BorderPanel {
	
    private final ActionEvent menu;

	/**
     * Constructs a new DropdownPanel bound to a specific {@link ActionEvent}.
     *
     * @param Menu The {@link ActionEvent} whose progress is used to animate this panel.
     * @param content The widget content inside the panel.
     * @param x Passed on to {@link BorderPanel}.
     * @param y Passed on to {@link BorderPanel}.
     * @param shouldGrow Passed on to {@link BorderPanel}.
     * @param shadeStyle The shade style of the panel.
     * @param shouldZoom Passed on to {@link BorderPanel}.
     */
	public DropdownPanel(ActionEvent Menu, Widget content, float x, float y, boolean shouldGrow, ShadeStyle shadeStyle, boolean shouldZoom) {
	    super(content, x, y, shouldGrow, shadeStyle, shouldZoom);
		this.menu = Menu;
	}

	/**
     * Draws the panel scaled vertically by the menu's progress, growing upwards
     * from the bottom edge when the menu was placed above its anchor.
     *
     * @param noBackdrop Whether to skip rendering the background.
     * @param partialTicks Passed on to the base rendering.
     */
	@Override
    public void background(boolean noBackdrop, float partialTicks) {
        // This check and the closing check below use the same condition, so the two calls stay
        // paired. At full progress neither runs.
        if (this.menu.progress != 1.0f) {
            GL11.glPushMatrix();
            if (ActionEvent.isOverflowing(this.menu)) {
                // Shift, scale, then shift back so the scaling is anchored at the bottom edge and
                // the panel grows upward.
                GL11.glTranslatef(0.0f, this.height, 0.0f);
              GL11.glScalef(1.0f, this.menu.progress, 1.0f);
                GL11.glTranslatef(0.0f, -this.height, 0.0f);
            }
            else {
                GL11.glScalef(1.0f, this.menu.progress, 1.0f);
            }
        }
        super.background(noBackdrop, partialTicks);
        if (this.menu.progress != 1.0f) {
            GL11.glPopMatrix();
        }
    }
}
