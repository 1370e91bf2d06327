package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the top colour of the menu background from settings/FE-backgroundcolor.txt: red, green and
 * blue, one number from 0 to 1 a line.
 */
public final class ReadBackgroundColor
{

	public static float getRed()
	{
		return readLine(0, 0.5f);
	}

	public static float getGreen()
	{
		return readLine(1, 0.1f);
	}

	public static float getBlue()
	{
		return readLine(2, 0.5f);
	}

	/**
	 * Stays at the default when the file cannot be read.
	 */
	private static float readLine(int line, float value)
	{
		// The file is opened again for every channel, so one colour costs three reads.
		try (BufferedReader in = new BufferedReader(new FileReader("settings/FE-backgroundcolor.txt")))
		{
			for (int i = 0; i < line; i++)
				in.readLine();
			// A missing line gives null, which parseFloat rejects with a NullPointerException that
			// is caught below.
			value = Float.parseFloat(in.readLine());
		}
		catch (IOException | NumberFormatException | NullPointerException e)
		{
			e.printStackTrace();
		}
		return value;
	}
}
