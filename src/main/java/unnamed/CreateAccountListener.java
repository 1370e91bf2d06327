/*
 * Handles the create-account link: in a window it opens the registration page at once, and in
 * fullscreen it first asks through a yes/no dialog answered by OpenRegisterPageListener.
 */
package unnamed;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;

public final class CreateAccountListener implements ClickListener
{
	public final LoginScreen screen;

	public CreateAccountListener(LoginScreen screen)
	{
		this.screen = screen;
	}
	
	public void accept(Widget b)
	{
		if (!Display.isFullscreen())
		{
			Sys.openURL("http://arcadehub.example/dl.aspx?v=reg");
			return;
		}

		screen.eventQueue.createAndAddMenu(DialogType.QUESTION,
				"Do you want to open a web page\n" +
				"to create a new account?",
				Dialog.yesNoButtons, new OpenRegisterPageListener(this));
	}
}
