package unnamed;

/**
 * A listener which is notified about window events
 */
public interface WindowListener
{

	/**
	 * Notifies the listener about a {@link ScreenAction}
	 *
	 * @param action
	 *            the action
	 */
	void handle(ScreenAction action);

}
