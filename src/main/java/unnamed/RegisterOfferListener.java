/*
 * Answers the registration offer made after a guest login: result 0 opens the registration page,
 * stopping the event queue first only in fullscreen, and every result hides the dialog.
 */
package unnamed;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;

public final class RegisterOfferListener implements ClickListener
{
	public final LoginResultListener loginListener;
	
	public RegisterOfferListener(LoginResultListener loginListener)
	{
		this.loginListener = loginListener;
	}
	
	public void accept(Widget b)
	{
		switch (((Dialog)b).getResultCode())
		{
		case 0:
			
			if (Display.isFullscreen())
				loginListener.screen.eventQueue.requestStop();

			Sys.openURL("http://arcadehub.example/dl.aspx?v=reg");
		}
		
		loginListener.screen.eventQueue.hidePage((Dialog)b);
	}
}
