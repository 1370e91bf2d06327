/*
 * Ends a login attempt started by LoginScreen: onEvent finishes it, and onChange reports the
 * failure and resets the network connection.
 */
package unnamed;

/**
 * Listens for login responses
 */
public final class LoginResultListener implements Callback
{
	public final LoginScreen screen;
	
	public LoginResultListener(LoginScreen screen)
	{
		this.screen = screen;
	}
	
	public void onChange(Object profile, ResultCode err)
	{
		screen.eventQueue.hidePage(screen.connectingDialog);
	
		screen.eventQueue.createMenu(DialogType.ERROR, (String)Strings.disconnectMessages.get(err));
		
		// After a 2.0 delay the network is disconnected and connected again, so the next try
		// starts on a fresh connection; a failing connect is only printed.
		Clock.schedule(new Runnable()
		{
			public void run()
			{
				// Reset the connection:
				Game.instance.network.disconnect();
				
				try
				{
					Game.instance.network.connect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 2.0);
	}
	
	public void onEvent(final Object profile)
	{
		// Success closes the waiting dialog and the login screen before reporting PLAY; guest
		// profiles are then offered registration, answered by RegisterOfferListener.
		screen.eventQueue.hidePage(screen.connectingDialog);
		screen.eventQueue.popMenu(screen);
		screen.notifyAction(ScreenAction.PLAY);
		
		if (((Player2) profile).isGuest())
		{
			screen.eventQueue.createAndAddMenu(DialogType.QUESTION,
				"If you play without a ARCADEHUB.example account your progress will\n" +
				"not be saved. Creating an account is free, easy and quick.\n\n" +
				"Would you like to create an account now?",
				Dialog.yesNoButtons, new RegisterOfferListener(this));
		}
	}
}
