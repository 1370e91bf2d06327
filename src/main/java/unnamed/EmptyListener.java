/*
 * Implements Drawable with attach and detach callbacks that do nothing.
 */
package unnamed;

public final class EmptyListener implements Drawable
{

	public void onAttach(Panel panel) 
	{		
	}

	public void onDetach(Panel panel)
	{		
	}
}
