/*
 * Stand-in for the web browser that hosted the applet (no library serves an applet host); it does
 * the browser's part and no more. A window holds net.torviria.cultris.Applet on a page of the game's
 * site, the stub gives the applet that page and this context; then init and start. Closing the
 * window stops and destroys the applet, and the program ends. An optional argument is another page
 * address to load the applet from.
 */
package net.torviria.cultris;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppletViewer implements AppletStub, AppletContext {
	/** The site that Applet.getAppletInfo names and Applet.init's host check accepts. */
	static final String SITE = "http://gamestudio.example/";

	private final Frame frame;
	private final Applet applet = new Applet();
	private final URL page;
	private final URL codeBase;
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private boolean active;

	AppletViewer(URL page) throws MalformedURLException {
		this.page = page;
		// No codebase attribute: the page's directory.
		this.codeBase = new URL(page, ".");
		applet.setStub(this);
		// The page's width and height; 0.625 is the aspect the game uses when it is parented.
		applet.setPreferredSize(new Dimension(800, 500));
		frame = new Frame(page.toString());
		frame.add(applet);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				active = false;
				applet.stop();
				applet.destroy();
				// With the window gone and the applet destroyed, nothing is left to run.
				frame.dispose();
			}
		});
	}

	public static void main(String[] args) throws Exception {
		AppletViewer viewer = new AppletViewer(new URL(args.length > 0 ? args[0] : SITE));
		viewer.frame.setVisible(true);
		viewer.applet.init();
		viewer.active = true;
		viewer.applet.start();
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return page;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		// The page fixes the applet's size.
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return java.applet.Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * A browser finds the page's applet by name; this stub gives null for every name, its own
	 * applet included.
	 */
	public java.applet.Applet getApplet(String name) {
		return null;
	}

	public Enumeration<java.applet.Applet> getApplets() {
		return Collections.enumeration(Collections.<java.applet.Applet>singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		// A browser would open the page; the stand-in tells which.
		System.out.println("showDocument " + url + " " + target);
	}

	/**
	 * A browser shows this in its status line; here it goes to standard output.
	 */
	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
