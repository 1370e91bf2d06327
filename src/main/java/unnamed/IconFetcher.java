/*
 * Builds a Gravatar avatar URL for an email hash, with a fallback image; no request is made.
 */
package unnamed;

public class IconFetcher
{
	public static String fetchIcon(String emailHash) throws Exception
	{
		String encodedURL = "https://www.gravatar.com/avatar/" + emailHash;

		String encodedURL2 = encodedURL + "?d=https://i.imgur.com/Gms07El.png";

		return encodedURL2;
	}
}
