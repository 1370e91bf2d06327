/*
 * Callback that pulls one display value from a Player, as Stat uses it.
 */
package unnamed;

public interface GameStatReader {
	
	public Object read(Player player);
	
}
