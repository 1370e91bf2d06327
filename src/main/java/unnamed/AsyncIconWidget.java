/*
 * Draws a square icon texture behind a widget, loads the icon away from the drawing code and fades
 * it in once it is ready. Each icon is keyed by the widget's runtime class plus an icon name.
 * background() puts uncached keys on pendingIcons. Forty daemon loader threads call the class's
 * static fetchIcon and queue the bytes on decodedIcons. uploadDecodedIcons, which makes the GL
 * calls and runs from loadIcon and background, turns those bytes into textures stored in
 * iconCache. Keys whose load yields no buffer go to failedIcons, which sends widgets to
 * getFallbackName(). All four collections are static and shared by every subclass.
 */
package unnamed;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL14.GL_GENERATE_MIPMAP;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public abstract class AsyncIconWidget extends Widget
{

	public String iconName;
	/**
	 * Opacity multiplier from 0 to 1; update() stops doing any work once it is exactly 1.0.
	 */
	public float fadeAlpha;
	
	
	public void loadIcon(String name)
	{
		iconName = name;

		IconKey ikey = new IconKey(this.getClass(), iconName);
		
		// A known failure switches straight to the fallback name at full opacity, so no fetch is
		// requested for it again.
		if (failedIcons.contains(ikey))
		{
			fadeAlpha = 1.0f;
			iconName = getFallbackName();
			return;
		}
		
		uploadDecodedIcons();
		
		fadeAlpha = 0.0f;
		
		// An icon already in the cache, or the empty name, shows at once without fading in.
		if (iconCache.containsKey(ikey) || "".equals(name))
			fadeAlpha = 1.0f;
	}
	
	public String getFallbackName()
	{
		return EMPTY_NAME;
	}
		
	@Override
	public void update()
	{
		if (fadeAlpha == 1.0f) 
			return;
		
		IconKey ikey = new IconKey(this.getClass(), iconName);
		
		if (iconCache.containsKey(ikey))
		{
			// Fades in by 4 * Clock.STEP per update and clamps to exactly 1.0 so the early return
			// above matches; e.g. with a STEP of 0.01 it takes 25 updates.
			if ((fadeAlpha += 4.0f * Clock.STEP) > 1.0f)
				fadeAlpha = 1.0f;
		}
		else if (failedIcons.contains(ikey))
			iconName = getFallbackName();
	}

	/**
	 * inset and cornerSize become both the current and the preferred width and height before the
	 * first load.
	 */
	public AsyncIconWidget(String iconName, float inset, float cornerSize)
	{
		this.setSize(inset, cornerSize);
		this.preferredWidth = inset;
		this.preferredHeight = cornerSize;
		
		loadIcon(iconName);
	}	

	/**
	 * Reads and decodes on the calling thread with no GL calls; the result waits in decodedIcons
	 * for the next uploadDecodedIcons, and an undecodable asset is marked failed instead.
	 */
	public static void queueIconLoad(Class clazz, String name, String assetPath, boolean rgba)
	{
		byte[] file = MathUtil.readDataResource(assetPath);
		ByteBuffer icon = decodeIcon(file, rgba);
		if (icon != null)
			decodedIcons.add(new DecodedIcon(clazz, name, icon));
		else
			failedIcons.add(new IconKey(clazz, name));
	}

	@Override
	public void background(boolean highlight, float alpha)
	{
		uploadDecodedIcons();
		
		// Check if icon is already cached:
		IconKey ikey = new IconKey(this.getClass(), iconName);
		
		Integer tex = (Integer)iconCache.get(ikey);
		
		if (tex == null)
		{
			if (!"".equals(iconName))
			{
				// Request new icon async:
				pendingIcons.remove(ikey);
				// Removing first keeps one entry per key, and putting it at the head means the
				// icon drawn most recently is fetched next, ahead of older requests.
				pendingIcons.addFirst(ikey);
			}
			return;
		}
		
		GL11.glBindTexture(GL_TEXTURE_2D, tex);
		GL11.glEnable(GL_TEXTURE_2D);
		// Highlighted icons draw dimmer, at 0.6 instead of 0.9; e.g. fadeAlpha 0.5 and alpha 1
		// without highlight give 0.45.
		GL11.glColor4f(1f, 1f, 1f, fadeAlpha * alpha * (highlight ? 0.6f : 0.9f));
		
		GL11.glBegin(GL_QUADS);
		{
			// Texture row 0, the top of the decoded image, maps to y = 0, so the quad fills
			// 0..width by 0..height without flipping.
			GL11.glTexCoord2f(0f, 1f); GL11.glVertex2f(0, height);
			GL11.glTexCoord2f(1f, 1f); GL11.glVertex2f(width, height);
			GL11.glTexCoord2f(1f, 0f); GL11.glVertex2f(width, 0);
			GL11.glTexCoord2f(0f, 0f); GL11.glVertex2f(0, 0);
		}
		GL11.glEnd();
		
		GL11.glDisable(GL_TEXTURE_2D);
	}

	/**
	 * Drains every decoded icon into a GL texture, so it needs the current GL context; a key
	 * already cached is skipped, since retries and repeated requests can decode the same icon
	 * twice.
	 */
	public static void uploadDecodedIcons()
	{
		DecodedIcon icon;
		
		while ((icon = (DecodedIcon)decodedIcons.poll()) != null)
		{
			IconKey ikey = new IconKey(icon.first, icon.second);
			
			if (iconCache.containsKey(ikey))
				continue;
			
			// Create texture for the icon:
			int tex = GL11.glGenTextures();
			GL11.glBindTexture(GL_TEXTURE_2D, tex);
			
			GL11.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
			GL11.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
			GL11.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP);
			GL11.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP);
			// Mipmap generation is switched on before glTexImage2D so the levels needed by the
			// mipmapped min filter are built during the upload.
			GL11.glTexParameteri(GL_TEXTURE_2D, GL_GENERATE_MIPMAP, GL_TRUE);

			// The buffer size picks the format: 64 * 64 * 3 = 12288 bytes is RGB, and any other
			// size, normally 16384 bytes, is uploaded as RGBA.
			if (((ByteBuffer)icon.third).limit() == ICON_SIZE * ICON_SIZE*3)
				GL11.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB8, ICON_SIZE, ICON_SIZE, 0, GL_RGB, GL_UNSIGNED_BYTE, (ByteBuffer)icon.third);
			else
				GL11.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, ICON_SIZE, ICON_SIZE, 0, GL_RGBA, GL_UNSIGNED_BYTE, (ByteBuffer)icon.third);
						
			iconCache.put(new IconKey(icon.first, icon.second), tex);
		}
	}

	/**
	 * Always decodes as RGBA, and returns null when the download yields no data.
	 */
	public static ByteBuffer loadIconFromUrl(String url) throws IOException, MalformedURLException
	{
		byte[] data = MathUtil.downloadUrl(url);

		if (data == null)
			return null;
		
		return decodeIcon(data, true);
	}
	
	public static ByteBuffer decodeIcon(byte[] data, boolean rgba)
	{
		Toolkit tk = Toolkit.getDefaultToolkit();
		java.awt.Image load = tk.createImage(data);
		// Toolkit images load asynchronously, so the scaled instance is only produced while it is
		// drawn below.
		load = load.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH);
		BufferedImage img = new BufferedImage(ICON_SIZE, ICON_SIZE, rgba ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR);
		
		BufferedImage orig = img;
		Graphics g = img.getGraphics();
		// drawImage returns false until the scaled image is complete, so this polls every
		// millisecond and gives up with null once the toolkit reports an error or abort.
		while (!g.drawImage(load, 0, 0, null))
		{
			if ((tk.checkImage(load, -1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
			{
				g.dispose();
				return null;
			}
			// Wait until the image has been drawn completely:
			try { Thread.sleep(1); } catch (InterruptedException e) { }
		}
		g.dispose();
		
		img = (BufferedImage)orig;
		
		// One int per sample in band order, which for these two image types is red, green, blue
		// and then alpha, matching the GL upload; 64 * 64 pixels give 12288 or 16384 values.
		int[] px = img.getData().getPixels(0, 0, ICON_SIZE, ICON_SIZE, (int[])null);
		
		ByteBuffer icon = BufferUtils.createByteBuffer(px.length);
		for (int pxb : px)
			icon.put((byte)pxb);
		// The flip sets the limit to the bytes written, which uploadDecodedIcons uses to tell RGB
		// from RGBA.
		icon.flip();
		return icon;
	}
	
	public static final String EMPTY_NAME = "";
	
	public static final int ICON_SIZE = 64;
	
	/**
	 * Keys waiting for a loader thread, taken from the head.
	 */
	public static LinkedBlockingDeque pendingIcons = new LinkedBlockingDeque<IconKey>();
	/**
	 * Fetched pixel buffers waiting for uploadDecodedIcons.
	 */
	public static LinkedBlockingQueue decodedIcons = new LinkedBlockingQueue<DecodedIcon>();
	
	/**
	 * Key to GL texture name, written only by uploadDecodedIcons.
	 */
	public static Map iconCache = Collections.synchronizedMap(new HashMap<IconKey, Integer>());
	
	/**
	 * Keys whose load produced no buffer; loader threads write it while widgets read it.
	 */
	public static Set failedIcons = Collections.synchronizedSet(new HashSet<IconKey>());

	// Icon loader threads:
	static
	{
		Runnable loader = new Runnable()
		{
			public void run()
			{
				try
				{
					while (true)
					{
						// Blocks until a key is pending.
						IconKey ikey = (IconKey)pendingIcons.take();
						
						try
						{
							// getDeclaredMethod does not search superclasses, so the widget's own
							// class must declare fetchIcon(String), and invoking it with a null
							// target requires it to be static.
							Method m = ((Class)ikey.first).getDeclaredMethod("fetchIcon", String.class);
							
							ByteBuffer buffer = (ByteBuffer)m.invoke(null, ikey.second);
							
							if (buffer != null)
								decodedIcons.add(new DecodedIcon(ikey.first, ikey.second, buffer));
							else
								failedIcons.add(ikey);
						}
						catch (InvocationTargetException e)
						{
							// If fetchIcon throws, the key is retried after four seconds at the
							// tail of the queue, behind newer requests.
							e.printStackTrace();
							
							Thread.sleep(4000);
							pendingIcons.add(ikey); // Retry
						}
					}
				}
				catch (InterruptedException e)
				{
					return;
				}
				catch (NoSuchMethodException e)
				{
					// A missing or inaccessible fetchIcon ends this loader thread, leaving one
					// fewer of the forty.
					e.printStackTrace();
					return;
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
					return;
				}
			}
			
		};
		
		// Forty daemon threads share the one loader, so they never keep the JVM alive.
		for (int i = 0; i < 40; i++)
		{
			Thread thd = new Thread(loader, "Async icon loader #" + i);
			thd.setDaemon(true);
			thd.setPriority(Thread.MAX_PRIORITY);
			thd.start();
		}
	}	
}
