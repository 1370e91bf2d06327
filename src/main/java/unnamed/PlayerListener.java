/*
 * Single-method callback that receives the PlayerSlot it is invoked for.
 */
package unnamed;

public interface PlayerListener {
	public void onPlayerChange(PlayerSlot slot);
}
