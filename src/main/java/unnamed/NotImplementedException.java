/*
 * Unchecked exception whose message is always "Not implemented".
 */
package unnamed;

public final class NotImplementedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public NotImplementedException()
	{
		super("Not implemented");
	}
}
