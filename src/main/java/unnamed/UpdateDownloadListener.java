/*
 * Answers the optional-update offer from LoginScreen, and every answer hides the dialog.
 * connectAfter records whether the offer interrupted a login, so that declining can resume it.
 */
package unnamed;

import org.lwjgl.LWJGLUtil;
import org.lwjgl.Sys;

public final class UpdateDownloadListener implements ClickListener
{
	public final LoginScreen screen;
	public final boolean connectAfter;

	public UpdateDownloadListener(LoginScreen screen, boolean connectAfter)
	{
		this.screen = screen;
		this.connectAfter = connectAfter;
	}
	
	public void accept(Widget b)
	{
		switch (((Dialog)b).getResultCode())
		{
		case 0:
			// Accepting resets the update timestamp, then leaves for the browser on Mac OS X or
			// for UpdateScreen elsewhere.
			Lookup.resetTimestamp();

			// Open the update page in the browser on Mac OS X, use the in-game updater elsewhere.
			int platform = LWJGLUtil.getPlatform();
			if (platform == LWJGLUtil.PLATFORM_MACOSX)
			{
				screen.eventQueue.requestStop();

				Sys.openURL(Strings.getDownloadUrl());
			}
			else
			{
				screen.eventQueue.popMenu(screen);
				screen.eventQueue.transitionTo(screen.owner, new UpdateScreen());
			}
			break;
			
		case 1:
			// Declining resumes the deferred login only when the offer came from a connect
			// attempt; otherwise the screen stays as it was.
			if (connectAfter)
				screen.startConnect();
		}
		
		screen.eventQueue.hidePage((Dialog)b);
	}	
}
