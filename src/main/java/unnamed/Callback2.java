/*
 * A callback that receives a widget and an untyped object.
 */
package unnamed;

public interface Callback2
{
	public void apply(Widget element, Object object);
}
