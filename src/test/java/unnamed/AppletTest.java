package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.LWJGLUtil;

import net.torviria.cultris.Applet;

class AppletTest {
	/** Pages the applet asked its context to show, as "url target". */
	private final List<String> shown = new ArrayList<String>();

	/** Does the browser's part up to init: the applet, 800x500, on the given page. */
	private Applet init(String page) throws Exception {
		// java.applet.Applet refuses to be made without a display (run the tests under xvfb-run).
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		// The same URL serves as both the document base and the code base.
		final URL base = new URL(page);
		final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppletContext.class }, (proxy, method, args) -> {
					// Only showDocument calls are recorded; every other context call returns null.
					if (method.getName().equals("showDocument"))
						shown.add(args[0] + " " + args[1]);
					return null;
				});
		AppletStub stub = (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppletStub.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getDocumentBase":
					case "getCodeBase":
						return base;
					case "getAppletContext":
						return context;
					// isActive returns a primitive boolean, so it needs a real value; a null would
					// fail on unboxing.
					case "isActive":
						return false;
					default:
						// Anything else, such as getParameter, yields null.
						return null;
					}
				});
		Applet applet = new Applet();
		applet.setStub(stub);
		applet.setSize(800, 500);
		applet.init();
		return applet;
	}

	@Test
	void onLinuxTheAppletShowsItsMessageInsteadOfTheGame() throws Exception {
		// The message replaces the game only on Linux, so elsewhere the test is skipped.
		assumeTrue(LWJGLUtil.getPlatform() == LWJGLUtil.PLATFORM_LINUX);
		// A page on the game's own host.
		Applet applet = init("http://gamestudio.example/");

		assertEquals(1, applet.getComponentCount());
		Label label = (Label) applet.getComponent(0);
		assertEquals("Cultris II runs only on Windows and OS X.", label.getText());
		// One 22px row centred in 500: (500-22)/2 = 239.
		assertEquals(new Rectangle(0, 239, 800, 22), label.getBounds());
		// On the game's own site the message is no link.
		assertEquals(0, label.getMouseListeners().length);
	}

	@Test
	void onAForeignSiteTheMessageLinksToTheEmbeddingPage() throws Exception {
		assumeTrue(LWJGLUtil.getPlatform() == LWJGLUtil.PLATFORM_LINUX);
		// A page on another host, which makes the message a link.
		Applet applet = init("http://blog.elsewhere.example/games.html");

		assertEquals(1, applet.getComponentCount());
		Component label = applet.getComponent(0);
		// The platform message replaces the embedding text, but the link stays.
		assertEquals("Cultris II runs only on Windows and OS X.", ((Label) label).getText());
		assertEquals(Cursor.HAND_CURSOR, label.getCursor().getType());
		// One click at (10, 10) inside the label.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
		// The link opens the game's embed page, not the foreign page, in the whole window (_top).
		assertEquals(List.of("http://gamestudio.example/embed.aspx _top"), shown);
	}
}
