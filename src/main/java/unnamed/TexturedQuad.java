/*
 * Draws one texture stretched over the surface's rectangle with additive blending.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class TexturedQuad extends Surface
{

	private int textureId;

	public TexturedQuad(int textureId, float width, float height)
	{
		super(width, height);
		this.textureId = textureId;
	}

	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
	}

	@Override
	public void background(boolean shiftDown, float parentAlpha)
	{
		// Saving the color-buffer attributes lets glPopAttrib undo the blend function change.
		// Texture enabling is not part of this group, so it is switched off by hand below.
		GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT);
		// With a destination factor of GL_ONE, the texture is added onto what is already drawn,
		// scaled by its alpha times parentAlpha.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f(1.0f, 1.0f, 1.0f, parentAlpha);

		GL11.glBegin(GL11.GL_QUADS);
		// Texture corner (0,0) maps to the origin and (1,1) maps to (width, height).
		GL11.glTexCoord2f(0.0f, 1.0f);
		GL11.glVertex2f(0.0f, height);
		GL11.glTexCoord2f(1.0f, 1.0f);
		GL11.glVertex2f(width, height);
		GL11.glTexCoord2f(1.0f, 0.0f);
		GL11.glVertex2f(width, 0.0f);
		GL11.glTexCoord2f(0.0f, 0.0f);
		GL11.glVertex2f(0.0f, 0.0f);
		GL11.glEnd();

		GL11.glDisable(GL11.GL_TEXTURE_2D);

		GL11.glPopAttrib();
	}

}
