/*
 * Loads flag icons from flags/<lowercased country>.png. A null country name, or any
 * NullPointerException while loading, yields null instead of an exception.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Flags.
 */
public final class FlagSprite extends AsyncIconWidget {

	public FlagSprite(String country, float aspect, float alpha) {
		super(country, aspect, alpha);
	}

	public static ByteBuffer fetchIcon(String country) throws Exception {
		try {
			country = country.toLowerCase();
			return AsyncIconWidget.decodeIcon(
			 MathUtil.readDataResource("flags/" + country + ".png"), true);
		} catch (NullPointerException e) {
			return null;
		}
	}

}
