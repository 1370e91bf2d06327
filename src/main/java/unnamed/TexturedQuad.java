package unnamed;

import org.lwjgl.opengl.GL11;

public final class TexturedQuad extends Surface
{

	/**
	 * This class only binds the texture; nothing here creates or deletes it.
	 */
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
		GL11.method3680(GL11.GL_COLOR_BUFFER_BIT);
		// Source-alpha/one blending adds the texture onto what is already drawn, so parentAlpha
		// fades it toward no change.
		GL11.method3771(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		GL11.method3824(GL11.GL_TEXTURE_2D, textureId);
		GL11.method3916(GL11.GL_TEXTURE_2D);
		GL11.method3888(1.0f, 1.0f, 1.0f, parentAlpha);

		GL11.method3664(GL11.GL_QUADS);
		// Texture coordinate 0 and 1 are paired with vertex 0 and height on each axis, corner by
		// corner around the quad.
		GL11.method3650(0.0f, 1.0f);
		GL11.method3848(0.0f, height);
		GL11.method3650(1.0f, 1.0f);
		GL11.method3848(width, height);
		GL11.method3650(1.0f, 0.0f);
		GL11.method3848(width, 0.0f);
		GL11.method3650(0.0f, 0.0f);
		GL11.method3848(0.0f, 0.0f);
		GL11.method3788();

		GL11.method3882(GL11.GL_TEXTURE_2D);

		GL11.this__2();
	}

}
