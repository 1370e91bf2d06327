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
	
	public void onChoice(Widget b)
	{
		switch (((Dialog)b).getChoice())
		{
		case 0:
			Lookup.clearUpdateFlag();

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
			if (connectAfter)
				screen.startConnect();
		}
		
		screen.eventQueue.closeDialog((Dialog)b);
	}	
}
