/*
 * Answers the required-update question from LoginScreen; every answer hides the dialog.
 */
package unnamed;

import org.lwjgl.LWJGLUtil;
import org.lwjgl.Sys;

public final class UpdateChoiceListener implements ClickListener
{
	public final LoginScreen screen;
	
	public UpdateChoiceListener(LoginScreen screen)
	{
		this.screen = screen;
	}
		
	public void accept(Widget b)
	{
		switch (((Dialog)b).getResultCode())
		{
		// Result 0 starts the update, and the login screen is left either way.
		case 0:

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
			
		// Result 1 leaves the login screen for an ErrorPanel; unlike the optional update,
		// declining here never connects.
		case 1:
			screen.eventQueue.popMenu(screen);
			screen.eventQueue.transitionTo(screen.owner, new ErrorPanel());
		}
		
		screen.eventQueue.hidePage((Dialog)b);
	}
}
