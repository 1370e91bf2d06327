/*
 * Holds one bit-flag constant, FLAG_LARGE_TEXTURE, which is bit 22.
 */
package unnamed;

public interface RenderFlags
{
	public static final int FLAG_LARGE_TEXTURE = 0x400000;
}
