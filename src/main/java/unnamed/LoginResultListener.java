package unnamed;

/**
 * Listens for login responses
 */
public final class LoginResultListener implements Callback<Player2>
{
	public final LoginScreen screen;
	
	public LoginResultListener(LoginScreen screen)
	{
		this.screen = screen;
	}
	
	public void onFailure(Player2 profile, ConfirmListener err)
	{
		screen.eventQueue.closeDialog(screen.connectingDialog);
	
		screen.eventQueue.showMessage(DialogType.ERROR, (String)Strings.errorMessages.get(err));
		
		Clock.schedule(new Runnable()
		{
			public void run()
			{
				// Reset the connection:
				Game.network.connection.disconnect();
				
				try
				{
					Game.network.connection.connect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 2.0);
	}
	
	public void onSuccess(final Player2 profile)
	{
		screen.eventQueue.closeDialog(screen.connectingDialog);
		screen.eventQueue.closeScreen(screen);
		screen.notifyAction(ScreenAction.PLAY);
		
		if (profile.isGuest())
		{
			screen.eventQueue.showDialog(DialogType.QUESTION,
				"If you play without a ARCADEHUB.example account your progress will\n" +
				"not be saved. Creating an account is free, easy and quick.\n\n" +
				"Would you like to create an account now?",
				Dialog.YES_NO, new RegisterOfferListener(this));
		}
	}
}
