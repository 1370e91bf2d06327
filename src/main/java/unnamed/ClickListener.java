/*
 * A single-method listener that is handed a widget.
 */
package unnamed;

public interface ClickListener
{

	public void accept(Widget item);

}
