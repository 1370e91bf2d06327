/*
 * Answers every AppletStub call from the applet given at construction, so an applet using this
 * stub sees that applet's code and document bases, parameters, context and activity, and its
 * resize requests resize that applet.
 */
package unnamed;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

public final class AppletStubAdapter implements AppletStub {

	public URL getCodeBase() {
		return this.applet.getCodeBase();
	}

	public boolean isActive() {
		return this.applet.isActive();
	}

	public String getParameter(final String name) {
		return this.applet.getParameter(name);
	}

	public void appletResize(final int width, final int height) {
		this.applet.resize(width, height);
	}

	public AppletStubAdapter(final java.applet.Applet applet) {
		this.applet = applet;
	}

	public URL getDocumentBase() {
		return this.applet.getDocumentBase();
	}

	public AppletContext getAppletContext() {
		return this.applet.getAppletContext();
	}

	public final java.applet.Applet applet;
}
