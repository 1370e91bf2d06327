/*
 * Answers the fullscreen create-account question: result 0 stops the event queue and opens the
 * registration page, and every answer hides the dialog.
 */
package unnamed;

import org.lwjgl.Sys;

public final class OpenRegisterPageListener implements ClickListener
{
	public final CreateAccountListener createListener;
	
	public OpenRegisterPageListener(CreateAccountListener createListener)
	{
		this.createListener = createListener;
	}
	
	public void accept(Widget b)
	{
		if (((Dialog)b).getResultCode() == 0)
		{
			createListener.screen.eventQueue.requestStop();
			Sys.openURL("http://arcadehub.example/dl.aspx?v=reg");
		}
		
		createListener.screen.eventQueue.hidePage((Dialog)b);
	}
}
