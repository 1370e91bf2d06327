package unnamed;

import org.lwjgl.Sys;

public final class OpenRegisterPageListener implements ClickListener
{
	public final CreateAccountListener createListener;
	
	public OpenRegisterPageListener(CreateAccountListener createListener)
	{
		this.createListener = createListener;
	}
	
	public void onChoice(Widget b)
	{
		if (((Dialog)b).getChoice() == 0)
		{
			createListener.screen.eventQueue.pauseGame();
			Sys.openURL("http://arcadehub.example/dl.aspx?v=reg");
		}
		
		createListener.screen.eventQueue.closeDialog((Dialog)b);
	}
}
