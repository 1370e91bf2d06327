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
		
	public void onChoice(Widget b)
	{
		switch (((Dialog)b).getChoice())
		{
		case 0:

			// Open the update page in the browser on Mac OS X, use the in-game updater elsewhere.
			int platform = LWJGLUtil.getPlatform();
			if (platform == LWJGLUtil.PLATFORM_MACOSX)
			{
				screen.eventQueue.pauseGame();

				Sys.openURL(Strings.getUpdateUrl());
			}
			else
			{
				screen.eventQueue.closeScreen(screen);
				screen.eventQueue.showScreen(screen.owner, new UpdateScreen());
			}
			break;
			
		case 1:
			screen.eventQueue.closeScreen(screen);
			screen.eventQueue.showScreen(screen.owner, new ErrorPanel());
		}
		
		screen.eventQueue.closeDialog((Dialog)b);
	}
}
