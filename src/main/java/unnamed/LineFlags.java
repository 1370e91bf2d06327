/*
 * A single mask, 2048 (bit 11), which is the same value as Flags5.FLAG_2048.
 */
package unnamed;

public interface LineFlags
{

	public static final int LINE_MASK = 2048;

}
