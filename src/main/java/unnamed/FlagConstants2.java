/*
 * Named integer constants for three states and one high-bit locked flag.
 */
package unnamed;

public interface FlagConstants2 {
	
	public static final int STATE_IDLE = 0;

	public static final int STATE_ACTIVE = 1;

	public static final int STATE_PAUSED = 2;

	public static final int FLAG_LOCKED = 0x10000000;
	
}
