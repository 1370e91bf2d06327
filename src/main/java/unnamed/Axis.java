/*
 * Stacking direction for GridLayout; the dialogs here pass Y.
 */
package unnamed;

public enum Axis
{
	X,
	Y;

	private Axis()
	{
	}
}
