/*
 * Login dialog for a player slot that lets the user play with a registered account or as a guest,
 * and reports BACK or PLAY to its WindowListeners. onClose connects the network and builds the
 * widgets. submitLogin checks the fields, stores them in Lookup under keys prefixed with the
 * slot's code, and tests for a required or offered update before startConnect. startConnect shows
 * a waiting dialog and runs connectionCheck every 0.5 until the game is active, then logs in
 * through LoginResultListener. Update prompts pass their answers to UpdateChoiceListener and
 * UpdateDownloadListener, which may call startConnect.
 */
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
	
	/**
	 * Waiting dialog of the current attempt; package-visible so LoginResultListener can hide it.
	 */
	Dialog connectingDialog;
	/**
	 * Set by the waiting dialog's listener, and it stops the polling without logging in.
	 */
	private boolean connectAccepted;
	/**
	 * Grows by 500 per check; reset by startConnect and on timeout.
	 */
	private int waitTicks = 0;
	private Runnable connectionCheck;
	
	/**
	 * Screen to transition to when leaving with an error or update screen; the update listeners
	 * read it too.
	 */
	LobbyScreen owner;
	private PlayerSlot profile;

	public LoginScreen(LobbyScreen owner, PlayerSlot slot)
	{
		this.owner = owner;
		this.profile = slot;
		// Copy-on-write lets a listener add or remove listeners while notifyAction iterates.
		listeners = new CopyOnWriteArrayList();
		
		connectionCheck = new Runnable()
		{
			public void run()
			{
				// Once the game is active, the account check is sent and polling stops, because
				// nothing reschedules it.
				if (Game.instance.isActive())
				{
					requestAccountCheck();
				}
				else if (connectAccepted)
				{
					eventQueue.hidePage(connectingDialog);
				}
				else
				{
					// Each check adds 500, so the 19th check reaches 9500 and times out, while the
					// 18th at exactly 9000 still reschedules; at 0.5 per check that is about 9.5
					// units of Clock time.
					if ((waitTicks += 500) > 9000)
					{
						// Connection timed out, reconnect:
						waitTicks = 0;
						// Reconnects, then repeats the update test, which can replace the firewall
						// error below with an update prompt.
						Game.instance.network.disconnect();
						eventQueue.hidePage(connectingDialog);
						
						try
						{
							Game.instance.network.connect();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						// Connection not ready, test for an update:
						if (Game.instance.isClosed())
						{
							requireUpdate();
							return;
						}
						else if (Game.instance.isReady())
						{
							if (Lookup.isTimestampExpired())
							{
								offerOptionalUpdate(true);
								return;
							}
						}
						else if (Game.instance.isOpen())
						{
							Lookup.resetTimestamp();
						}
						
						eventQueue.createMenu(DialogType.ERROR,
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
	
	/**
	 * A listener that is already registered is ignored.
	 */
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
	public void onClose()
	{
		// Connects before building any widget; if connect throws, the screen is popped, the owner
		// shows an ErrorPanel with a firewall message, and no widgets are created.
		try
		{
			Game.instance.network.connect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			eventQueue.popMenu(this);
			eventQueue.transitionTo(owner, new ErrorPanel());
			eventQueue.createMenu(DialogType.ERROR,
				"Could not establish a network connection.\n"+
				"Please check your firewall configuration.");
			return;
		}
		
		nameField = new TextField(Lookup.getName(PlayerSlot.PLAYER_1), 50);
		nameField.setMaxWidth(nameField.getTextScale() * 7.7f);
		// Email and password are prefilled from the slot's code plus "li" and "pw", the same keys
		// that submitLogin writes.
		emailField = new TextField(Lookup.getString(profile.code+"li"), 50);
		passwordField = new PasswordField(Lookup.getString(profile.code+"pw"), 50);
		
		LinkButton newLink;
		Panel authPanel = new Panel(new PanelLayout(3, 0.1f, 0.1f));
		{
			registeredButton = new Button("Play as registered user");
			authPanel.add(registeredButton, 3);
			authPanel.add(new Spacer(0, 0.1f), 3);
	
			authPanel.add(new Label("        Email"));
			authPanel.add(emailField, 2);
			
			authPanel.add(new Label("        Password"));
			authPanel.add(passwordField, 2);
			
			authPanel.add(new Spacer());
			
			newLink = new LinkButton(
					"Create new account...", 0.2f, true,
					new CreateAccountListener(this));
			
			authPanel.add(new Margin(Decorator.createScaled(newLink), 0, 0, 0, 0.2f), 2);
	
			guestButton = new Button("Play as guest");
			authPanel.add(guestButton, 3);
			authPanel.add(new Spacer(0, 0.1f), 3);
	
			authPanel.add(new Label("        Name"));
			authPanel.add(nameField, 2);
		}

		// Both mode buttons update which fields are shown when clicked.
		guestButton.addListener2(new ClickListener()
		{
			public void accept(Widget b)
			{
				syncFieldStates();
			}
		});
		
		registeredButton.addListener2(new ClickListener()
		{
			public void accept(Widget b)
			{
				syncFieldStates();
			}
		});
		
		TextButton cancelButton;
		Panel buttonsPanel = new Panel(new PanelLayout(2, 0.2f, 0));
		{
			buttonsPanel.add(playButton = new TextButton("Play", new ClickListener()
			{
				public void accept(Widget b)
				{
					submitLogin();
				}
			}));
	
			buttonsPanel.add(cancelButton = new TextButton("Cancel", new ClickListener()
			{
				public void accept(Widget b)
				{
					goBack();
				}
			}));
		}
		
		// Rows follow the on-screen order from top to bottom, with play and cancel side by side in
		// one row and the registered button listed again after them.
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
		
		// Preselects guest mode when Lookup.hasPages(profile) is true, registered mode otherwise.
		if (Lookup.hasPages(profile))
			guestButton.activate();
		else
			registeredButton.activate();
		
		// All screen content:
		Panel panel = new Panel(new GridLayout(Axis.Y, 0.1f));
		{
			panel.add(authPanel, Anchor.ZOOM);
			panel.add(new Spacer(0, 0.6f));
			panel.add(buttonsPanel, Anchor.CENTER);
		}
		
		// Add all widgets to screen:
		add(Decorator.createFramed(new Margin(panel, 4f, 0f)));

		// Test for an update:
		if (Game.instance.isClosed())
		{
			// A closed game forces the update; a ready game offers one only when the timestamp has
			// expired, without connecting afterwards; an open game resets the timestamp.
			requireUpdate();
		}
		else if (Game.instance.isReady())
		{
			if (Lookup.isTimestampExpired())
				offerOptionalUpdate(false);
		}
		else if (Game.instance.isOpen())
		{
			Lookup.resetTimestamp();
		}
	}
	
	/**
	 * afterConnect tells the dialog listener to call startConnect if the user declines, as
	 * submitLogin needs.
	 */
	private void offerOptionalUpdate(final boolean afterConnect)
	{
		// With displayReady set no prompt is shown, and the attempt goes on straight to
		// startConnect when afterConnect is true.
		if (Cultris.displayReady)
		{
			if (afterConnect)
				startConnect();
			return;
		}
		
		// The timestamp is marked whether or not the user accepts.
		Lookup.markTimestamp();
		
		eventQueue.createAndAddMenu(DialogType.QUESTION,
				"There's a recommended update available. It contains\n"+
				"bugfixes but is not required to play online.\n\n"+
				"Do you want to install the update now?",
				Dialog.yesNoButtons,
				new UpdateDownloadListener(this, afterConnect));
	}
	
	/**
	 * With displayReady set no update is offered: the screen gives way to an ErrorPanel with a
	 * wait message; otherwise a yes/no dialog goes to UpdateChoiceListener.
	 */
	private void requireUpdate()
	{
		if (Cultris.displayReady)
		{
			eventQueue.popMenu(this);
			eventQueue.transitionTo(owner, new ErrorPanel());
			eventQueue.createMenu(DialogType.INFO,
					"We're currently working on an update. Please wait\n"+
					"some minutes and then reload this page.\n\nSorry for the inconvenience.");
			return;
		}
		
		eventQueue.createAndAddMenu(DialogType.QUESTION,
				"There's an update available. You must update\n"+
				"to the newer version before playing online.\n\n"+
				"Do you want to install the update now?",
				Dialog.yesNoButtons,
				new UpdateChoiceListener(this));
	}
	
	@Override
	public void updateBounds()
	{
		// Makes the play button the active widget again each time the bounds are recomputed.
		setActive(playButton);
	}

	@Override
	public boolean onKeyTyped(Widget source, int key, char ch)
	{
		// Enter submits and Escape leaves from any widget; other keys return false.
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
		eventQueue.popMenu(this);
		notifyAction(ScreenAction.BACK);
	}

	/**
	 * An empty required field aborts with an error and focus on that field, email before password;
	 * nothing is stored until every check for the chosen mode passes.
	 */
	private void submitLogin()
	{
		if (registeredButton.isActivated())
		{
			if ("".equals(emailField.getText()))
			{
				setActive(emailField);
				
				eventQueue.createMenu(DialogType.ERROR,
						"Please enter your email address.");
				return;
			}
			
			if ("".equals(passwordField.getText()))
			{
				setActive(passwordField);
				
				eventQueue.createMenu(DialogType.ERROR,
						"Please enter your password.");
				return;
			}
			
			// Credentials are saved before connecting, and "pag" records the mode: 0 for
			// registered, 1 for guest.
			Lookup.putString(profile.code+"li", emailField.getText());
			Lookup.putString(profile.code+"pw", passwordField.getText());
			Lookup.putInt(profile.code+"pag", 0);
		}
		else
		{
			if (nameField.getText().equals(""))
			{
				setActive(nameField);
				
				eventQueue.createMenu(DialogType.ERROR,
						"Please enter your name.");
				return;
			}
			
			Lookup.putString(profile.code+"a", nameField.getText());
			Lookup.putInt(profile.code+"pag", 1);
		}

		// The same update test as in onClose, except that an expired timestamp now leaves
		// connecting to the answer in the update dialog.
		if (Game.instance.isClosed())
		{
			requireUpdate();
			return;
		}
		else if (Game.instance.isReady())
		{
			if (Lookup.isTimestampExpired())
			{
				offerOptionalUpdate(true);
				return;
			}
		}
		else if (Game.instance.isOpen())
		{
			Lookup.resetTimestamp();
		}

		startConnect();
	}
	
	/**
	 * Clears the state of any earlier attempt before polling; package-visible so
	 * UpdateDownloadListener can resume a deferred login.
	 */
	void startConnect()
	{
		waitTicks = 0;
		connectAccepted = false;
		
		// The waiting dialog has no buttons, and its listener only sets connectAccepted for
		// connectionCheck.
		connectingDialog = eventQueue.createAndAddMenu(DialogType.WAIT,
				"Connecting...", Dialog.noButtons, new ClickListener()
		{
			public void accept(Widget b)
			{
				connectAccepted = true;
			}
		});
		
		Clock.schedule(connectionCheck, 0.5);
	}

	/**
	 * Casts Game.instance to OnlineGame; the result arrives at LoginResultListener.onChange or
	 * onEvent.
	 */
	private void requestAccountCheck()
	{
		((OnlineGame)Game.instance).login(profile, new LoginResultListener(this));
	}

	@Override
	public boolean onKeyDown(Widget source, int key)
	{
		// Returns true for every key.
		return true;
	}
	
	public void syncFieldStates()
	{
		// Show only the fields of the selected login mode
		nameField.setVisible(guestButton.isActivated());
		emailField.setVisible(registeredButton.isActivated());
		passwordField.setVisible(registeredButton.isActivated());
	}

	public void notifyAction(ScreenAction action)
	{
		for (Iterator i = listeners.iterator(); i.hasNext(); )
			((WindowListener)i.next()).handle(action);
	}
}
