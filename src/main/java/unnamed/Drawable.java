/*
 * Two callbacks, each passed the Panel being attached or detached.
 */
package unnamed;

public interface Drawable {
	public void onAttach(Panel parent);

	public void onDetach(Panel parent);
}
