/*
 * Text field that displays one asterisk per character while the stored text stays unchanged.
 */
package unnamed;

public final class PasswordField extends TextField
{
	public String getDisplayText()
	{
		String d = "";

		// Empty text yields an empty string; each character adds one asterisk.
		while (d.length() < text.length())
		{
			d += "*";
		}

		return d;
	}

	public PasswordField(String initialText, int maxLen, float width)
	{
		super(initialText, maxLen, width);
	}

	public PasswordField(String initialText, int maxLen)
	{
		super(initialText, maxLen);
	}
}
