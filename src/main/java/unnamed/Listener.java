/*
 * Callback that receives a Writable message through its single handle method.
 */
package unnamed;

public interface Listener
{
	public void handle(Writable m);
}
