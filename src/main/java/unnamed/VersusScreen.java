/*
 * Gameplay screen that shows a board per local keyboard player beside two page carousels holding
 * opponents, stats and chat pages. It listens to its Room through handle(): it adds boards when
 * keyboard players join or get a piece team, starts a two-second countdown, and queues garbage
 * lines per source. update() drains that queue with short random gaps, and each line goes to
 * sendLine() for sound and a lightning effect. Key events go to the visible chat page or to each
 * local KeyboardPlayer. onAttach() positions the panes by how many local boards exist, and
 * setSession() moves the listener registration and clears per-session state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.lwjgl.opengl.GL11;

/**
 * Gameplay screen that shows the boards of the local players next to panes for opponents, stats
 * and challenges.
 */
public final class VersusScreen extends Panel implements Listener, Drawable {
	/**
	 * PlayerFieldPanel boards of local players only; addPlayer admits nothing but KeyboardPlayer
	 * contexts, so the casts to KeyboardPlayer in the key handlers hold.
	 */
	private ArrayList players;
	private BoardGridView opponentsView;
	public Room session;
	/**
	 * Keyed by the garbage source in insertion order; each value is an IconKey of the delay in
	 * seconds until the next line and a LinkedList of (target, lines) IconKeys.
	 */
	private LinkedHashMap pendingLines = new LinkedHashMap();
	
	private GameMode mode;
	private RoomListView trainingPanel;
	private RoomListView startPanel;
	/**
	 * The two Margin pages that wrap the chat panels; key routing compares carousel pages against
	 * them to tell whether a chat page is showing.
	 */
	private Widget opponentButton;
	private Widget soloButton;
	/**
	 * Opacity factor for the dark quad behind the right pane; 0 in PREVIEW, so nothing is drawn
	 * there.
	 */
	private float overlayAlpha;
	private boolean paused;
	private ParticleBackground2 background;
	private PageCarousel leftPane;
	private PageCarousel rightPane;
	/**
	 * Seconds left in the pre-round countdown; set to 2 on a COUNTDOWN phase and ticked down in
	 * update().
	 */
	private float countdown;
	/**
	 * Lowest filled-row count reported in a TimeAttackMode round so far, reset to 28 at each
	 * countdown.
	 */
	private int speedLevel;
	
	@Override
	public boolean isHittable() {
		return true;
	}

	/**
	 * Adds boards for the keyboard players already in the session; addPlayer skips any that
	 * already have a board.
	 */
	private void addHumanPlayers() {
		for (Iterator it = session.players.values().iterator(); it.hasNext();) {
			Player p = (Player) it.next();
			if (p instanceof KeyboardPlayer) {
				addPlayer(p);
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Unregisters from the session so a disposed screen stops receiving its events.
		if (session != null) {
			session.removeListener(this);
		}
	}

	/**
	 * Specify whether we want to interrupt gameplay or resume from a paused state.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (paused) {
			// Pauses both the local boards and the opponent grid's boards, so every shown board
			// stops together.
			for (Iterator it = players.iterator(); it.hasNext();) {
				PlayerFieldPanel p = (PlayerFieldPanel) it.next();
				p.pause();
			}
			for (Iterator it = opponentsView.boards.iterator(); it.hasNext();) {
				PlayerFieldPanel p = (PlayerFieldPanel) it.next();
				p.pause();
			}
		} else {
			for (Iterator it = players.iterator(); it.hasNext();) {
				PlayerFieldPanel p = (PlayerFieldPanel) it.next();
				p.forceResume();
			}
			for (Iterator it = opponentsView.boards.iterator(); it.hasNext();) {
				PlayerFieldPanel p = (PlayerFieldPanel) it.next();
				p.forceResume();
			}
		}
	}

	public boolean keyTyped(Widget source, int keyCode, char ch) {
		// Returns true for the "j" toggle key, which keyPressed handles.
		if ((keyCode == Lookup.getInt("j"))) {
			return true;
		}
		// While a chat page is shown, typed keys move focus to that chat's input field instead of
		// the game.
		if (leftPane.getCurrentPage() == soloButton || rightPane.getCurrentPage() == soloButton) {
			getScreen().setActive(startPanel.inputField);
			return false;
		} else if (leftPane.getCurrentPage() == opponentButton || rightPane.getCurrentPage() == opponentButton) {
			getScreen().setActive(trainingPanel.inputField);
			return false;
		} else {
			boolean opponentsChanged = false;
			// True if any local player, other than one still choosing a team, treats the key as a
			// game key.
			for (Iterator it = players.iterator(); it.hasNext();) {
				PlayerFieldPanel p = (PlayerFieldPanel) it.next();
				if (p.context.state == PlayerState.TEAM_SELECTION) continue;
				KeyboardPlayer kp = (KeyboardPlayer) p.context;
				opponentsChanged |= kp.isGameKey(keyCode);
			}
			return opponentsChanged;
		}
	}

	/**
	 * Constructs a new gameplay screen for the given game mode and session.
	 */
	public VersusScreen(final GameMode mode, Room session) {
		super(new Layout2());
		players = new ArrayList();
		this.session = session;
		// Registers at NORMAL priority; dispose and setSession remove this registration again.
		this.session.addListener(this, Priority.NORMAL);
		this.mode = mode;
		background = new ParticleBackground2();
		add(background);
		paused = false;
		countdown = 0;
		leftPane = new PageCarousel();
		rightPane = new PageCarousel();
		opponentsView = new BoardGridView(session, mode);

		// Boards are inserted at page 0 of a carousel, so they come before the pages added below.
		addHumanPlayers();
		switch (mode) {
		case PREVIEW:
			add(opponentsView);
			overlayAlpha = 0.0f;
			break;
		// Falls through, so this mode gets both the Opponents and the Stats page.
		case OFFLINE_VS_OPPONENTS:
			rightPane.addPage("Opponents", opponentsView);
		case OFFLINE_VS_ALONE:
			rightPane.addPage("Stats", new ScoreboardPanel(session));
			overlayAlpha = 1.0f;
			break;
		case OFFLINE_CHALLENGE_OPPONENTS:
			rightPane.addPage("Opponents", opponentsView);
			overlayAlpha = 1.0f;
			break;
		case OFFLINE_SPLIT_SCREEN:
			overlayAlpha = 1.0f;
			break;
		// Falls through into the next case, so this mode also gets the lobby chat page on the
		// left.
		case ONLINE_CHALLENGE_OPPONENTS:
			rightPane.addPage("Opponents", opponentsView);
			overlayAlpha = 1.0f;
		case ONLINE_CHALLENGE_ALONE:
			startPanel = new LobbyChat();
			leftPane.addPage(startPanel.getDisplayTitle(), soloButton = new Margin(startPanel, 0.2f));
			break;
		case ONLINE:
			trainingPanel = new ChatRoom(this.session);
			leftPane.addPage(trainingPanel.getDisplayTitle(), opponentButton = new Margin(trainingPanel, 0.2f));
			startPanel = new LobbyChat();
			leftPane.addPage(startPanel.getDisplayTitle(), soloButton = new Margin(startPanel, 0.2f));
			rightPane.addPage("Opponents", opponentsView);
			rightPane.addPage("Stats", new ScoreboardPanel(session));
			overlayAlpha = 1.0f;
			break;
		default:
			break;
		}
		add(leftPane);
		add(rightPane);
		// Makes this screen its own layout, so onAttach places the panes.
		setLayout(this);
	}

	public void releaseKey(Widget source, int keyCode) {
		// Forwards key releases to every local player; PREVIEW has no keyboard control.
		if (mode == GameMode.PREVIEW) return;
		for (Iterator it = players.iterator(); it.hasNext();) {
			PlayerFieldPanel next = (PlayerFieldPanel) it.next();
			KeyboardPlayer player = (KeyboardPlayer) next.context;
			player.onKeyReleased(keyCode);
		}
	}

	/**
	 * Renders the background.
	 */
	@Override
	public void background(boolean focus, float opacity) {
		// Line smoothing is turned off once per background pass, before the quads are drawn.
		EventQueue.disableLineSmooth();
		// Darkens the strip behind the left pane, with coordinates made relative to this panel by
		// subtracting x.
		if (mode != GameMode.PREVIEW) {
			GL11.glColor4f(0.0f, 0.0f, 0.0f, opacity * 0.6f);
			GL11.glBegin(GL11.GL_QUADS);
			{
				GL11.glVertex2f(leftPane.x - x, 0);
				GL11.glVertex2f(leftPane.x - x, height);
				GL11.glVertex2f(leftPane.x + leftPane.width - x, height);
				GL11.glVertex2f(leftPane.x + leftPane.width - x, 0);
			}
			GL11.glEnd();
		}
		// The right strip's alpha is scaled by overlayAlpha, so it is skipped entirely when that
		// is 0.
		if (overlayAlpha > 0.0f) {
			GL11.glColor4f(0.0f, 0.0f, 0.0f, overlayAlpha * opacity * 0.6f);
			GL11.glBegin(GL11.GL_QUADS);
			{
				GL11.glVertex2f(rightPane.x - x, 0);
				GL11.glVertex2f(rightPane.x - x, height);
				GL11.glVertex2f(rightPane.x + rightPane.width - x, height);
				GL11.glVertex2f(rightPane.x + rightPane.width - x, 0);
			}
			GL11.glEnd();
		}
		super.background(focus, opacity);
	}

	/**
	 * Finds the board panel for the given player.
	 */
	public PlayerFieldPanel findPlayer(Player2 owner) {
		// Local boards are searched first by owner identity; otherwise the opponent grid is asked,
		// which may return null.
		for (Iterator itr = players.iterator(); itr.hasNext();) {
			PlayerFieldPanel next = (PlayerFieldPanel) itr.next();
			if (next.context.owner == owner) {
				return next;
			}
		}
		return opponentsView.findBoardByPlayer(owner);
	}

	/**
	 * Advances the countdown and delivers pending garbage lines one after another.
	 */
	@Override
	public void update() {
		super.update();
		if (countdown > 0) {
			// A tick sound plays each time the integer part drops, e.g. 1.01 to 0.99 gives 1 then
			// 0. A ding plays once it reaches 0 or below; both are muted while paused.
			int before = (int) countdown;
			countdown -= Clock.STEP;
			int after = (int) countdown;
			if ((countdown <= 0) && !paused) {
				AudioPlayer.play(SoundEvent.COUNTDOWN_DING, 1.0f);
			}
			if ((after != before) && !paused) {
				AudioPlayer.play(SoundEvent.COUNTDOWN, 1f);
			}
		}

		// Sources whose queue is empty are removed here, so a source gets a fresh zero delay on
		// its next garbage event.
		for (Iterator itr = pendingLines.entrySet().iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			if (((LinkedList) ((IconKey) entry.getValue()).second).isEmpty()) {
				itr.remove();
				continue;
			}
			((IconKey) entry.getValue()).first = (Float) ((IconKey) entry.getValue()).first - Clock.STEP;
			// Each delivered line adds a random 0.02 to 0.11 s gap. One update may send several
			// lines if the delay fell far below zero, and a queue starting at delay 0 sends its
			// first line once the step drives it negative.
			while ((Float) ((IconKey) entry.getValue()).first < 0 && !((LinkedList) ((IconKey) entry.getValue()).second).isEmpty()) {
				((IconKey) entry.getValue()).first = (Float) ((IconKey) entry.getValue()).first + (0.02f + (float) Math.random() * 0.09f);
				IconKey list = (IconKey) ((LinkedList) ((IconKey) entry.getValue()).second).removeFirst();
				sendLine((Player2) entry.getKey(), (Player2) list.first, (int[]) list.second);
			}
		}
	}

	/**
	 * Applies the default margin and scale.
	 */
	public void onDetach(Panel plugins) {
		preferredWidth = 16.0f;
		preferredHeight = EventQueue.viewSize;
	}

	public void onAttach(Panel clientArea) {
		float leftWidth = (clientArea.height - TextLabel.getTotalHeight() * 0.4f * 0.8f) * PlayerFieldPanel.getBoardScaleFactor();
		// Layout depends on the number of local boards: none gives the right pane the whole area;
		// one puts a board-width left pane and the rest, less a 2% gap, to the right. Two local
		// boards is the largest count handled; more throws.
		switch (players.size()) {
		case 0:
			leftPane.setSize(0, 0);
			rightPane.setPosition(clientArea.x, clientArea.y);
			rightPane.setSize(clientArea.width, clientArea.height);
			break;
		case 1:
			leftPane.setPosition(clientArea.x, clientArea.y);
			leftPane.setSize(leftWidth, clientArea.height);
			rightPane.setPosition(clientArea.x + leftWidth + 0.02f * width, clientArea.y);
			rightPane.setSize(clientArea.width - leftWidth - 0.02f * width, clientArea.height);
			break;
		case 2:
			// Each pane is centred in its half, e.g. width 1000 and leftWidth 300 put the left
			// pane at x+100 and the right one at x+600.
			leftPane.setPosition(clientArea.x + ((clientArea.width / 2 - leftWidth) / 2), clientArea.y);
			leftPane.setSize(leftWidth, clientArea.height);
			rightPane.setPosition(clientArea.x - ((clientArea.width / 2 - leftWidth) / 2) + clientArea.width - leftWidth, clientArea.y);
			rightPane.setSize(leftWidth, clientArea.height);
			// Two local boards are only accepted when the session holds exactly two players;
			// otherwise this throws.
			if (session.players.size() == 2) {
			} else {
				throw new RuntimeException("unsupported layout #1");
			}
			break;
		default: throw new RuntimeException("unsupported layout #3");
		}
		if (mode == GameMode.PREVIEW){
			opponentsView.setPosition(clientArea.x, clientArea.y);
			opponentsView.setSize(clientArea.width, clientArea.height);
		}
		background.setPosition(clientArea.x, clientArea.y);
		background.setSize(clientArea.width, clientArea.height);
		// Brings the right pane to the front while the opponent grid has focus, otherwise the
		// particle background.
		if (opponentsView.isFocused()) {
			this.bringToFront(rightPane);
		} else {
			this.bringToFront(this.background);
		}
	}

	public PlayerFieldPanel findPlayerByState(Player state) {
		for (Iterator itr = players.iterator(); itr.hasNext();) {
			PlayerFieldPanel next = (PlayerFieldPanel) itr.next();
			if (next.context == state) {
				return next;
			}
		}
		return opponentsView.findBoard(state);
	}

	public boolean keyPressed(Widget source, int keyCode) {
		if (mode == GameMode.PREVIEW) return false;
		
		// Key code 1 is never consumed here.
		if (keyCode == 1) {
			return false;
		}
		Player2 firstPlayer;
		// Key code 60 asks the server to start a single round, but only if player slot 1's session
		// entry may occupy this room.
		if (keyCode == 60 && RankUtils.canOccupy(firstPlayer = Game.instance.getSession(PlayerSlot.PLAYER_1), session)) {
			// Starts a round
			session.sendPacket(new SlotEvent(firstPlayer, SlotAction.START_SINGLE_ROUND));
			return true;
		}
		if ((keyCode == Lookup.getInt("j"))) {
			// The "j" key flips between page 0 and page 1 of each carousel holding pages past
			// index 1. It is consumed even when there is nothing to flip.
			if (leftPane.getLastIndex() > 1 || rightPane.getLastIndex() > 1) {
				if (leftPane.getCurrentIndex() == 0 && rightPane.getCurrentIndex() == 0) {
					if (leftPane.getLastIndex() > 1) {
						leftPane.setCurrentIndex(1);
					}
					if (rightPane.getLastIndex() > 1) {
						rightPane.setCurrentIndex(1);
					}
				} else {
					leftPane.setCurrentIndex(0);
					rightPane.setCurrentIndex(0);
				}
			}
			return true;
		}
		// With a chat page shown, the key goes to that chat and false is returned; otherwise local
		// players not in team selection get it.
		if ((leftPane.getCurrentPage() == soloButton) || (rightPane.getCurrentPage() == soloButton)) {
			startPanel.handleKey(startPanel, keyCode);
		} else if ((leftPane.getCurrentPage() == opponentButton) || (rightPane.getCurrentPage() == opponentButton)) {
			trainingPanel.handleKey(trainingPanel, keyCode);
		} else {
			boolean opponentsChanged = false;
			for (Iterator it = players.iterator(); it.hasNext();) {
				PlayerFieldPanel p = (PlayerFieldPanel) it.next();
				if (p.context.state == PlayerState.TEAM_SELECTION) {
					continue;
				}
				KeyboardPlayer kp = (KeyboardPlayer) p.context;
				opponentsChanged |= kp.onKeyPressed(keyCode);
			}
			return opponentsChanged;
		}
		return false;
	}

	private void addPlayer(Player context) {
		if (context == null) {
			return;
		}
		if (!(context instanceof KeyboardPlayer)) {
			return;
		}
		// Rejects null, non-keyboard and already shown players, so each local player gets at most
		// one board.
		if (findPlayerByState(context) != null) {
			return;
		}
		PlayerFieldPanel pf = new PlayerFieldPanel(context, (context instanceof KeyboardPlayer) ? 1f : 0.1f);
		players.add(pf);
		// The first local board goes to the left carousel and later ones to the right, both at
		// page 0; invalidate() triggers a new layout.
		if (players.size() == 1) {
			leftPane.insertPage("Play", pf, 0);
		} else {
			rightPane.insertPage("Play", pf, 0);
		}
		invalidate();
	}

	/**
	 * Activates the board of the first local player.
	 */
	@Override
	public void updateBounds() {
		// Only the first local board is updated.
		if (!players.isEmpty()) {
			((PlayerFieldPanel) players.get(0)).updateBounds();
		}
	}

	private void sendLine(Player2 source, Player2 target, int[] lines) {
		// Incoming line values are shifted down by 10 before use as row indices.
		int[] array = new int[lines.length];
		for (int i = 0; i < lines.length; i++) {
			// Every incoming line value is lowered by 10 before use as a row index, e.g. 15
			// becomes row 5.
			array[i] = lines[i] - 10;
		}
		PlayerFieldPanel fromPanel = findPlayer(source);
		PlayerFieldPanel toPanel = findPlayer(target);
		// No sound or effect unless both players have a board on this screen.
		if ((fromPanel == null) || (toPanel == null)) {
			return;
		}
		// Sound plays only under rules that allow joining and when not paused. The louder of the
		// two boards decides between the sent sound at the source volume and the received sound at
		// the target volume.
		if (session.rules.allowsJoin()) {
			if ((fromPanel.soundVolume > toPanel.soundVolume) && !paused) {
				AudioPlayer.play(SoundEvent.LINE_SENT, fromPanel.soundVolume);
			} else if (!paused) {
				AudioPlayer.play(SoundEvent.LINE_RECEIVED, toPanel.soundVolume);
			}
		}
		// When the left carousel is scrolled past 0.1, lines involving any local keyboard player
		// get no effect.
		if ((leftPane.getScrollFraction() > 0.1f)) {
			if (session.players.get(source) instanceof KeyboardPlayer) {
				return;
			}
			if (session.players.get(target) instanceof KeyboardPlayer) {
				return;
			}
		}

		// When the right carousel is scrolled past 0.1 and not on the opponent grid, only lines
		// between two keyboard players still get an effect.
		if ((rightPane.getCurrentPage() != opponentsView) && (rightPane.getScrollFraction() > 0.1f)) {
			if (!(session.players.get(source) instanceof KeyboardPlayer) || !(session.players.get(target) instanceof KeyboardPlayer)) {
				return;
			}
		}

		float startX = (fromPanel.getPlayfieldCenterX()) - x;
		float startY;
		float endX = toPanel.getBoardX() - x;
		float endY = (toPanel.getPendingLinesY()) - y;
		// A keyboard source replaces the start x with its getBoardScale() value.
		if (fromPanel.context instanceof KeyboardPlayer) {
			startX = (fromPanel.getBoardScale()) - x;
		}
		// Lightning is drawn only when the "det_sw" lookup is nonzero and lines exist, starting at
		// the row of the first line.
		if (Lookup.getInt("det_sw") != 0) {
			if (array.length > 0) {
				background.addLightning(startX, (startY = (fromPanel.getRowY(array[0])) - y), endX, endY, fromPanel.context.teamSlot);
			}
		}
	}

	public void setSession(Room session) {
		this.session.removeListener(this);
		opponentsView.setGame(session);
		// Local boards and queued lines belong to the old session and are dropped; the listener
		// moves to the new session.
		players.clear();
		pendingLines.clear();
		this.session = session;
		this.session.addListener(this, Priority.NORMAL);
	}

	public void handle(Writable option) {
		if (option instanceof NextPieceMessage) {
			// Applies only under TimeAttackMode rules; speedLevel follows the lowest filled-row
			// count seen since the countdown.
			if (session.rules instanceof TimeAttackMode) {
				NextPieceMessage ev = (NextPieceMessage) option;
				Player player = (Player) session.players.get(ev.player);
				if (player != null) {
					int next = player.countFilledRows();
					if (next < speedLevel) {
						speedLevel = next;
						for (Iterator it = session.players.values().iterator(); it.hasNext();) {
							Player loop = (Player) it.next();
							PlayerFieldPanel vp = findPlayerByState(loop);
							if (vp != null) {
								vp.clearLine(28 - speedLevel);
							}
						}
					}
				}
			}
		} else if ((option instanceof PieceTeamPacket)) {
			PieceTeamPacket restyled = (PieceTeamPacket) option;
			PlayerState state = ((Player) session.players.get(restyled.piece)).state;
			// Players who are spectating, previewing, choosing a team or waiting to join get no
			// board.
			if ((state == PlayerState.SPECTATING_AFK || state == PlayerState.PREVIEWING || state == PlayerState.TEAM_SELECTION || state == PlayerState.WAIT_JOIN)) {
				return;
			}
			addPlayer((Player) session.players.get(restyled.piece));
		} else if (option instanceof PhaseEvent) {
			PhaseEvent ev = (PhaseEvent) option;
			switch (ev.kind) {
			case PLAYING:
				break;
			case COUNTDOWN:
				// Carousels go back to page 0 at a countdown unless already there, no local board
				// exists, or the first player is AFK or waiting. A chat page is only left when its
				// input field is empty.
				if (leftPane.getCurrentIndex() == 0 || players.size() <= 0 || ((PlayerFieldPanel) players.get(0)).context.state == PlayerState.SPECTATING_AFK || ((PlayerFieldPanel) players.get(0)).context.state == PlayerState.WAIT_JOIN) {
				} else if (leftPane.getCurrentPage() == soloButton) {
					if ("".equals(startPanel.inputField.getText())) {
						leftPane.setCurrentIndex(0);
						rightPane.setCurrentIndex(0);
					}
				} else if (leftPane.getCurrentPage() == opponentButton) {
					if ("".equals(trainingPanel.inputField.getText())) {
						leftPane.setCurrentIndex(0);
						rightPane.setCurrentIndex(0);
					}
				} else {
					leftPane.setCurrentIndex(0);
					rightPane.setCurrentIndex(0);
				}
				countdown = 2.0f;
				speedLevel = 28;
				break;
			case GAME_OVER:
				// Lines still queued when the game ends are dropped rather than animated.
				pendingLines.clear();
				break;
			default:
				break;
			}
		} else if (option instanceof PlayerJoinEvent) {
			PlayerJoinEvent pl = (PlayerJoinEvent) option;
			if ((session.players.get(pl.player) instanceof KeyboardPlayer) && (mode != GameMode.PREVIEW)) {
				addPlayer((Player) session.players.get(pl.player));
			}
		} else if (option instanceof GarbageEvent) {
			GarbageEvent garbage = (GarbageEvent) option;
			// Garbage a player sends to itself only plays a received sound at half the board's
			// volume.
			if (garbage.first == garbage.second) {
				if (session.rules.allowsJoin() && !paused && findPlayer(garbage.second) != null) {
					AudioPlayer.play(SoundEvent.LINE_RECEIVED, findPlayer(garbage.second).soundVolume * 0.5f);
				}
			} else {
				// Queue the lines so that update() delivers them one by one
				if (!pendingLines.containsKey(garbage.first)) {
					pendingLines.put(garbage.first, new IconKey(0.0f, new LinkedList()));
				}
				// Count copies of the same (target, values) pair are queued, one per line that
				// update() will deliver.
				for (int i = 0; i < garbage.count; i++) {
					((LinkedList) ((IconKey) pendingLines.get(garbage.first)).second).add(new IconKey(garbage.second, garbage.values));
				}
			}
		}
	}
}
