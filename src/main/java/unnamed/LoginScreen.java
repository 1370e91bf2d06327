package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lwjgl.input.Keyboard;

import net.torviria.cultris.Cultris;

public final class LoginScreen extends DialogScreen
{
	private List listeners;
	private Button registeredButton;
	private Button guestButton;
	private TextField nameField;
	private TextField emailField;
	private TextField passwordField;
	private TextButton playButton;
	
	Dialog connectingDialog;
	private boolean connectAccepted;
	private int waitTicks = 0;
	private Runnable connectionCheck;
	
	LobbyScreen owner;
	private PlayerSlot profile;

	public LoginScreen(LobbyScreen owner, PlayerSlot slot)
	{
		this.owner = owner;
		this.profile = slot;
		listeners = new CopyOnWriteArrayList();
		
		connectionCheck = new Runnable()
		{
			public void run()
			{
				if (Game.network.isLoginReady())
				{
					requestAccountCheck();
				}
				else if (connectAccepted)
				{
					eventQueue.closeDialog(connectingDialog);
				}
				else
				{
					if ((waitTicks += 500) > 9000)
					{
						// Connection timed out, reconnect:
						waitTicks = 0;
						Game.network.connection.disconnect();
						eventQueue.closeDialog(connectingDialog);
						
						try
						{
							Game.network.connection.connect();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						// Connection not ready, test for an update:
						if (Game.network.isUpdateRequired())
						{
							requireUpdate();
							return;
						}
						else if (Game.network.isUpdateOptional())
						{
							if (Lookup.isOfferAllowed())
							{
								offerOptionalUpdate(true);
								return;
							}
						}
						else if (Game.network.isUpdateStale())
						{
							Lookup.clearUpdateFlag();
						}
						
						eventQueue.showMessage(DialogType.ERROR,
								"Could not establish a network connection.\n"+
								"Please check your firewall configuration.");
					}
					else
					{
						Clock.schedule(connectionCheck, 0.5);
					}
				}
			}
		};
	}
	
	public void addListener(WindowListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeListener(WindowListener listener)
	{
		listeners.remove(listener);
	}
	
	@Override
	public void onEnter()
	{
		try
		{
			Game.network.connection.connect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			eventQueue.closeScreen(this);
			eventQueue.showScreen(owner, new ErrorPanel());
			eventQueue.showMessage(DialogType.ERROR,
				"Could not establish a network connection.\n"+
				"Please check your firewall configuration.");
			return;
		}
		
		nameField = new TextField(Lookup.getPlayerName(PlayerSlot.PLAYER_1), 50);
		nameField.setWidth(nameField.getWidth() * 7.7f);
		emailField = new TextField(Lookup.getString(profile.prefix+"li"), 50);
		passwordField = new PasswordField(Lookup.getString(profile.prefix+"pw"), 50);
		
		LinkButton newLink;
		Panel authPanel = new Panel(new PanelLayout(3, 0.1f, 0.1f));
		{
			registeredButton = new Button("Play as registered user");
			authPanel.addWidget(registeredButton, 3);
			authPanel.addWidget(new Spacer(0, 0.1f), 3);
	
			authPanel.addWidget(new Label("        Email"));
			authPanel.addWidget(emailField, 2);
			
			authPanel.addWidget(new Label("        Password"));
			authPanel.addWidget(passwordField, 2);
			
			authPanel.addWidget(new Spacer());
			
			newLink = new LinkButton(
					"Create new account...", 0.2f, true,
					new CreateAccountListener(this));
			
			authPanel.addWidget(new Margin(Decorator.wrap(newLink), 0, 0, 0, 0.2f), 2);
	
			guestButton = new Button("Play as guest");
			authPanel.addWidget(guestButton, 3);
			authPanel.addWidget(new Spacer(0, 0.1f), 3);
	
			authPanel.addWidget(new Label("        Name"));
			authPanel.addWidget(nameField, 2);
		}

		guestButton.setClickListener(new ClickListener()
		{
			public void onChoice(Widget b)
			{
				syncFieldStates();
			}
		});
		
		registeredButton.setClickListener(new ClickListener()
		{
			public void onChoice(Widget b)
			{
				syncFieldStates();
			}
		});
		
		TextButton cancelButton;
		Panel buttonsPanel = new Panel(new PanelLayout(2, 0.2f, 0));
		{
			buttonsPanel.addWidget(playButton = new TextButton("Play", new ClickListener()
			{
				public void onChoice(Widget b)
				{
					submitLogin();
				}
			}));
	
			buttonsPanel.addWidget(cancelButton = new TextButton("Cancel", new ClickListener()
			{
				public void onChoice(Widget b)
				{
					goBack();
				}
			}));
		}
		
		final Widget[][] neighbours = new Widget[][] 
		{
				{registeredButton,  registeredButton},
				{emailField,        emailField},
				{passwordField,     passwordField},
				{newLink,           newLink},
				{guestButton,       guestButton},
				{nameField,         nameField},
				{playButton,        cancelButton},
				{registeredButton,  registeredButton}
		};
		
		GuiUtil.linkNeighbours(neighbours);
		
		if (Lookup.isGuest(profile))
			guestButton.select();
		else
			registeredButton.select();
		
		// All screen content:
		Panel panel = new Panel(new GridLayout(Axis.Y, 0.1f));
		{
			panel.addWidget(authPanel, Anchor.ZOOM);
			panel.addWidget(new Spacer(0, 0.6f));
			panel.addWidget(buttonsPanel, Anchor.CENTER);
		}
		
		// Add all widgets to screen:
		addWidget(Decorator.decorate(new Margin(panel, 4f, 0f)));

		// Test for an update:
		if (Game.network.isUpdateRequired())
		{
			requireUpdate();
		}
		else if (Game.network.isUpdateOptional())
		{
			if (Lookup.isOfferAllowed())
				offerOptionalUpdate(false);
		}
		else if (Game.network.isUpdateStale())
		{
			Lookup.clearUpdateFlag();
		}
	}
	
	private void offerOptionalUpdate(final boolean afterConnect)
	{
		if (Cultris.isApplet)
		{
			if (afterConnect)
				startConnect();
			return;
		}
		
		Lookup.markUpdateShown();
		
		eventQueue.showDialog(DialogType.QUESTION,
				"There's a recommended update available. It contains\n"+
				"bugfixes but is not required to play online.\n\n"+
				"Do you want to install the update now?",
				Dialog.YES_NO,
				new UpdateDownloadListener(this, afterConnect));
	}
	
	private void requireUpdate()
	{
		if (Cultris.isApplet)
		{
			eventQueue.closeScreen(this);
			eventQueue.showScreen(owner, new ErrorPanel());
			eventQueue.showMessage(DialogType.INFO,
					"We're currently working on an update. Please wait\n"+
					"some minutes and then reload this page.\n\nSorry for the inconvenience.");
			return;
		}
		
		eventQueue.showDialog(DialogType.QUESTION,
				"There's an update available. You must update\n"+
				"to the newer version before playing online.\n\n"+
				"Do you want to install the update now?",
				Dialog.YES_NO,
				new UpdateChoiceListener(this));
	}
	
	@Override
	public void onBack()
	{
		focus(playButton);
	}

	@Override
	public boolean onKey(Widget source, int key, char ch)
	{
		switch (key)
		{
		case Keyboard.KEY_RETURN:
			submitLogin();
			return true;

		case Keyboard.KEY_ESCAPE:
			goBack();
			return true;
		}
		
		return false;
	}
	
	private void goBack()
	{
		eventQueue.closeScreen(this);
		notifyAction(ScreenAction.BACK);
	}

	private void submitLogin()
	{
		if (registeredButton.isSelected())
		{
			if ("".equals(emailField.getText()))
			{
				focus(emailField);
				
				eventQueue.showMessage(DialogType.ERROR,
						"Please enter your email address.");
				return;
			}
			
			if ("".equals(passwordField.getText()))
			{
				focus(passwordField);
				
				eventQueue.showMessage(DialogType.ERROR,
						"Please enter your password.");
				return;
			}
			
			Lookup.setString(profile.prefix+"li", emailField.getText());
			Lookup.setString(profile.prefix+"pw", passwordField.getText());
			Lookup.setInt(profile.prefix+"pag", 0);
		}
		else
		{
			if (nameField.getText().equals(""))
			{
				focus(nameField);
				
				eventQueue.showMessage(DialogType.ERROR,
						"Please enter your name.");
				return;
			}
			
			Lookup.setString(profile.prefix+"a", nameField.getText());
			Lookup.setInt(profile.prefix+"pag", 1);
		}

		if (Game.network.isUpdateRequired())
		{
			requireUpdate();
			return;
		}
		else if (Game.network.isUpdateOptional())
		{
			if (Lookup.isOfferAllowed())
			{
				offerOptionalUpdate(true);
				return;
			}
		}
		else if (Game.network.isUpdateStale())
		{
			Lookup.clearUpdateFlag();
		}

		startConnect();
	}
	
	void startConnect()
	{
		waitTicks = 0;
		connectAccepted = false;
		
		connectingDialog = eventQueue.showDialog(DialogType.WAIT,
				"Connecting...", Dialog.NONE, new ClickListener()
		{
			public void onChoice(Widget b)
			{
				connectAccepted = true;
			}
		});
		
		Clock.schedule(connectionCheck, 0.5);
	}

	private void requestAccountCheck()
	{
		((OnlineGame)Game.network).checkAccount(profile, new LoginResultListener(this));
	}

	@Override
	public boolean onAction(Widget source, int key)
	{
		return true;
	}
	
	public void syncFieldStates()
	{
		// Show only the fields of the selected login mode
		nameField.setVisible(guestButton.isSelected());
		emailField.setVisible(registeredButton.isSelected());
		passwordField.setVisible(registeredButton.isSelected());
	}

	public void notifyAction(ScreenAction action)
	{
		for (Iterator i = listeners.iterator(); i.hasNext(); )
			((WindowListener)i.next()).onScreenAction(action);
	}
}
