package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Taskbar;
import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

/**
 * The images the program draws itself: the hand cursor shown over links and the window icon of the
 * crash report window.
 */
public final class CursorImages
{

	/**
	 * The hand cursor, top row first: X is the black outline, o the white fill, the rest is
	 * transparent. The finger tip is at column 2, row 1, the cursor's hot spot.
	 */
	private static final String[] HAND = {
		"................",
		"..XX............",
		".XooX...........",
		".XooX...........",
		".XooXXX.........",
		".XooXooXXX......",
		".XooXooXooXX....",
		"XXooXooXooXoX...",
		"XoXoooooooooX...",
		"XooXooooooooX...",
		".XooooooooooX...",
		"..XoooooooooX...",
		"..XooooooooX....",
		"...XoooooooX....",
		"....XoooooX.....",
		"....XXXXXXX.....",
	};

	private static IntBuffer images;

	private static Image iconImage;

	/**
	 * Builds the cursor and the window icon. Needs no window, so it runs before the display is
	 * created.
	 */
	public static void loadCursors()
	{
		// LWJGL reads cursor images bottom row first, in ARGB.
		images = BufferUtils.createIntBuffer(16 * 16);
		// Rows 15 down to 0, so the buffer starts with the bottom row.
		for (int row = 15; row >= 0; row--)
		{
			for (int column = 0; column < 16; column++)
			{
				char c = HAND[row].charAt(column);
				// 0 is fully transparent.
				images.put(c == 'X' ? 0xFF000000 : c == 'o' ? 0xFFFFFFFF : 0);
			}
		}
		// Flipped so readers get position 0 and limit 256.
		images.flip();

		// A T piece in the purple of the default background on black.
		BufferedImage icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = icon.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 32, 32);
		g.setColor(new Color(0.6f, 0.2f, 0.6f));
		// Bar x 2..29, y 9..17; stem x 11..20, y 18..26. Both are centred on x = 16.
		g.fillRect(2, 9, 28, 9);
		g.fillRect(11, 18, 10, 9);
		g.dispose();
		iconImage = icon;
	}

	/**
	 * The 16x16 hand cursor.
	 */
	public static IntBuffer getImages()
	{
		// Built on first use when loadCursors has not run.
		if (images == null)
			loadCursors();
		return images;
	}

	public static Image getIconImage()
	{
		if (iconImage == null)
			loadCursors();
		return iconImage;
	}

	/**
	 * Asks the desktop to point the user at the program, where the desktop supports that.
	 */
	public static void requestAttention()
	{
		// Desktops with no taskbar or no attention feature get nothing; the second argument false
		// asks for a non-critical request.
		if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.USER_ATTENTION))
			Taskbar.getTaskbar().requestUserAttention(true, false);
	}
}
