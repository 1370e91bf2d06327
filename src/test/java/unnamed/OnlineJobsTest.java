/*
 * Tests the online client end to end: startServer launches a server process on port 0 and reads
 * back the port it reports, and each Client builds an OnlineGame aimed at that port and connects.
 * Game.instance is one static shared by all clients in this JVM, so pumpUntil and frames set it to
 * each client before running that client's network, and the tests set it before every call made on
 * a client's behalf. Requests report through Reply, whose code turns non-null once a callback
 * fires, and the tests wait on that. The last test drives the program's own screens through
 * reflection on EventQueue, then puts back preferences, user.home and the server property.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import net.torviria.cultris.Cultris;

/**
 * The online jobs, driven through the client's own classes against the stand-in GameServer, which
 * runs in a JVM of its own (Game.instance is one per JVM) on a free loopback port. The clients
 * share this JVM: each one's network is run with Game.instance set to it, as its readers need.
 */
class OnlineJobsTest {

	private static Process server;
	/**
	 * Set from the server's startup line; every Client reads it, so startServer must have run
	 * before any test builds one.
	 */
	private static int port;

	@BeforeAll
	static void startServer() throws IOException {
		// The server runs on the same Java and classpath as the tests, so it loads GameServer from
		// this build.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// The staff tests log in as "boss" and expect a level above zero, which hangs on this
		// property; the argument 0 lets the system choose a free port.
		server = new ProcessBuilder(java, "-D" + GameServer.STAFF_PROPERTY + "=boss", "-cp", System.getProperty("java.class.path"),
				"unnamed.GameServer", "0").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		// Echoes the server's output until the listening line; if the stream ends first, line
		// stays null and the assertion below fails the whole class.
		while ((line = out.readLine()) != null && !line.startsWith("GameServer listening on ")) {
			System.out.println(line);
		}
		assertNotNull(line, "the server did not start");
		// The port is everything after the last colon: a line ending in ":45321" gives 45321.
		port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
		// The server keeps writing after startup; this thread keeps reading so the output pipe
		// cannot fill up and stall it, and as a daemon it does not keep the JVM alive.
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;) {
					System.out.println("server: " + l);
				}
			} catch (IOException ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	@AfterAll
	static void stopServer() {
		// Null when the process could not be started.
		if (server != null) {
			server.destroy();
		}
	}

	/** One client program: its OnlineGame, and what it broadcast to its screens. */
	static class Client {
		final OnlineGame game;
		/**
		 * A copy-on-write list, so a test can stream over it while the listener is still adding.
		 */
		final List<Writable> seen = new CopyOnWriteArrayList<>();

		Client() throws Exception {
			// The property is set only around the constructor and cleared right after, so each
			// Client is built against this test's port and later OnlineGames set their own
			// address.
			System.setProperty(Connection.SERVER_PROPERTY, "127.0.0.1:" + port);
			game = new OnlineGame("server.invalid");
			System.clearProperty(Connection.SERVER_PROPERTY);
			game.addListener(m -> seen.add(m), Priority.NORMAL);
			game.network.connect();
		}
	}

	/** What a request's callback got. */
	private static final class Reply implements Callback {
		/**
		 * Volatile so a value written from a callback on another thread is seen by the polling
		 * loop.
		 */
		volatile Object value;
		volatile ResultCode code;

		/**
		 * Success sets code to OK, which is what pumpUntil waits for; value is read only after
		 * that.
		 */
		public void onEvent(Object value) {
			this.value = value;
			this.code = ResultCode.OK;
		}

		/**
		 * Failure keeps value as it was and records only the code, e.g. a refused password.
		 */
		public void onChange(Object value, ResultCode code) {
			this.code = code;
		}
	}

	/**
	 * Checks done before each round, so nothing is pumped when it already holds; otherwise pumps
	 * every given client, sleeps 10 ms and fails after 5 seconds.
	 */
	static void pumpUntil(BooleanSupplier done, Client... clients) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end, "no answer in time");
			for (Client c : clients) {
				// Each client's network must run with Game.instance pointing at it, or its readers
				// act on another client.
				Game.instance = c.game;
				c.game.network.isOn();
				c.game.network.onFrame(0f);
			}
		}
	}

	private static Reply logIn(Client c, PropertyEntry entry, Client... all) throws Exception {
		// A request sent before the connection is active would not reach the server.
		pumpUntil(c.game::isActive, all);
		Reply reply = new Reply();
		Game.instance = c.game;
		c.game.request(entry, reply);
		pumpUntil(() -> reply.code != null, all);
		return reply;
	}

	private static Player2 guest(Client c, String name, Client... all) throws Exception {
		// A guest log-in: the uuid is built from the name and the machine address is fixed;
		// anything but OK fails the test.
		Reply reply = logIn(c, new PropertyEntry(PlayerSlot.PLAYER_1, name, "uuid-" + name, "00-00-00-00-00-01"), all);
		assertEquals(ResultCode.OK, reply.code);
		return (Player2) reply.value;
	}

	private static Reply registered(Client c, String login, String password, Client... all) throws Exception {
		// Returns the Reply without checking it, so tests can also expect refusal codes.
		return logIn(c, new PropertyEntry(PlayerSlot.PLAYER_1, new HashMap(), login, password, "uuid-" + login, "00-00-00-00-00-02"), all);
	}

	@Test
	void logInAsGuestAndAsRegisteredPlayerAndLogOut() throws Exception {
		Client a = new Client();
		Client b = new Client();
		// Both clients are pumped during every log-in so each one also receives the other's
		// updates.
		Player2 gast = guest(a, "gast", a, b);
		assertTrue(gast.isGuest());
		assertSame(gast, a.game.getSession(PlayerSlot.PLAYER_1));

		Reply carla = registered(b, "carla", "secret", a, b);
		assertEquals(ResultCode.OK, carla.code);
		assertFalse(((Player2) carla.value).isGuest());
		pumpUntil(() -> a.game.getAll().stream().anyMatch(p -> p.name.equals("carla")), a, b);

		Reply out = new Reply();
		Game.instance = b.game;
		// Logs carla out; success is then confirmed by her disappearing from a's player list.
		b.game.sendPacket((Player2) carla.value, out);
		pumpUntil(() -> out.code != null, a, b);
		assertEquals(ResultCode.OK, out.code);
		pumpUntil(() -> a.game.getAll().stream().noneMatch(p -> p.name.equals("carla")), a, b);

		// The first log-in registered the name with its password.
		assertEquals(ResultCode.PASSWORD_OR_USER_WRONG, registered(b, "carla", "wrong", a, b).code);
		// The right password still works after the refused attempt.
		assertEquals(ResultCode.OK, registered(b, "carla", "secret", a, b).code);
		a.game.network.disconnect();
		b.game.network.disconnect();
	}

	@Test
	void chatBetweenTwoClients() throws Exception {
		Client a = new Client();
		Client b = new Client();
		Player2 anna = guest(a, "anna", a, b);
		guest(b, "bert", a, b);
		Game.instance = a.game;
		a.game.send(new OptionalRefEntry(anna, "hello"));
		// The sender sees his line only when the server echoes it.
		for (Client c : new Client[] { a, b }) {
			// Waits for the line on the sender too, since it only arrives there through the
			// server.
			pumpUntil(() -> c.seen.stream().anyMatch(m -> m instanceof OptionalRefEntry && ((OptionalRefEntry) m).label.equals("hello")), a, b);
		}
		// Bert sent nothing, so b's first chat entry is anna's.
		OptionalRefEntry got = (OptionalRefEntry) b.seen.stream().filter(m -> m instanceof OptionalRefEntry).findFirst().get();
		assertEquals("anna", got.primary.name);
		// Chat lines are split into text and links (Label.createSegments); an emoji before a domain
		// keeps the link whole.
		assertEquals("http://example.com", ((IconKey) MathUtil.linkify("\uD83D\uDE00 see example.com").get(1)).second);
		a.game.network.disconnect();
		b.game.network.disconnect();
	}

	@Test
	void twoClientsPlayARoundInARoom() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Client a = new Client();
		Client b = new Client();
		Player2 fred = guest(a, "fred", a, b);
		Player2 gina = guest(b, "gina", a, b);
		Reply created = new Reply();
		Game.instance = a.game;
		a.game.createSession("Fred's room", null, GameModeRegistry.createMode(0), false, false, -1, Integer.MAX_VALUE, fred, created);
		// Both sides know the room under the same order key; waiting for it on b proves the server
		// announced it.
		pumpUntil(() -> created.code != null && b.game.getEntries().containsKey(((RoomBase) created.value).order), a, b);
		RoomBase roomOfA = (RoomBase) created.value;
		// Each client has its own room object; they are matched only through order.
		RoomBase roomOfB = (RoomBase) b.game.getEntries().get(roomOfA.order);
		Reply joinedA = new Reply();
		Reply joinedB = new Reply();
		Game.instance = a.game;
		// Each join runs with Game.instance set to the joining client.
		roomOfA.addPlayer(fred, false, null, joinedA);
		pumpUntil(() -> joinedA.code != null, a, b);
		Game.instance = b.game;
		roomOfB.addPlayer(gina, false, null, joinedB);
		// Waits until the creator's copy also counts the joiner.
		pumpUntil(() -> joinedB.code != null && roomOfA.players.size() == 2, a, b);
		// Each side has both players in the room: the joiner from the room's state, the creator
		// from the join event.
		assertEquals("Fred's room", ((Room) roomOfB).name);
		assertTrue(roomOfB.players.keySet().stream().anyMatch(p -> p.name.equals("fred")));
		Player fredPlays = (Player) joinedA.value;
		Player ginaPlays = (Player) joinedB.value;

		// Both wait to join (as RoomScreen does); the server counts down with one seed for all.
		Game.instance = a.game;
		fredPlays.setState(PlayerState.WAIT_JOIN);
		Game.instance = b.game;
		ginaPlays.setState(PlayerState.WAIT_JOIN);
		pumpUntil(() -> fredPlays.state == PlayerState.COUNTDOWN && ginaPlays.state == PlayerState.COUNTDOWN, a, b);
		// Equal start times show both clients got the same countdown from the server.
		assertEquals(roomOfA.countdownStart, roomOfB.countdownStart);
		pumpUntil(() -> roomOfA.state == MatchState.PLAYING && roomOfB.state == MatchState.PLAYING, a, b);
		// Ten ticks each, every one under its own client, must not end fred's game.
		for (int i = 0; i < 10; i++) {
			Game.instance = a.game;
			fredPlays.tick();
			Game.instance = b.game;
			ginaPlays.tick();
		}
		assertEquals(PlayerState.PLAYING, fredPlays.state);

		// Gina tops out; with one player left the server ends the round and ranks both.
		Game.instance = b.game;
		ginaPlays.setState(PlayerState.GAME_OVER_UNRANKED);
		pumpUntil(() -> roomOfA.state == MatchState.GAME_OVER && roomOfB.state == MatchState.GAME_OVER, a, b);
		// Each side checks its own player: the one left standing is 1, the one who topped out is
		// 2.
		assertEquals(Integer.valueOf(1), roomOfA.roundCounts.get(fredPlays));
		assertEquals(Integer.valueOf(2), roomOfB.roundCounts.get(ginaPlays));
		a.game.network.disconnect();
		b.game.network.disconnect();
	}

	@Test
	void aStaffPlayerKicksAnother() throws Exception {
		Client staff = new Client();
		Client other = new Client();
		Reply boss = registered(staff, "boss", "pw", staff, other);
		assertEquals(ResultCode.OK, boss.code);
		Player2 bossPlayer = (Player2) boss.value;
		// Only a name listed in the server's staff property gets a level above zero.
		assertTrue(bossPlayer.level > 0);
		guest(other, "eve", staff, other);
		pumpUntil(() -> staff.game.getAll().stream().anyMatch(p -> p.name.equals("eve")), staff, other);
		Player2 eve = staff.game.getAll().stream().filter(p -> p.name.equals("eve")).findFirst().get();

		Game.instance = staff.game;
		// A kick from boss to eve, with no text.
		staff.game.send(new TransferRecord(PunishmentType.KICKED, bossPlayer, eve, null));
		pumpUntil(() -> other.seen.stream().anyMatch(m -> m instanceof ShutdownEvent
				&& ((ShutdownEvent) m).shutdownFlag == ResultCode.PLAYER_WAS_KICKED), staff, other);
		// After the kick notice the kicked client is no longer active.
		assertFalse(other.game.isActive());
		pumpUntil(() -> !staff.game.getAll().contains(eve), staff, other);
		staff.game.network.disconnect();
	}

	@Test
	void aChallengeScoreIsRankedAndItsReplayKept() throws Exception {
		Client a = new Client();
		Player2 hans = (Player2) registered(a, "hans", "pw", a).value;
		// Whichever challenge the registry's iteration yields first; the test depends on none in
		// particular.
		Challenge challenge = (Challenge) Profiles.registryByKey.values().iterator().next();
		byte[] replay = { 1, 2, 3, 4 };
		Reply submitted = new Reply();
		Game.instance = a.game;
		a.game.sendBytes(hans, challenge, 42.5f, 100, 2f, 40, 10, replay, submitted);
		pumpUntil(() -> submitted.code != null, a);
		RoomUpdatePacket first = (RoomUpdatePacket) submitted.value;
		assertEquals(0, first.playerCount); // no earlier record
		assertEquals(1, first.mode); // ranked first

		Reply ranking = new Reply();
		a.game.sendWithPayload(hans, challenge, ranking);
		pumpUntil(() -> ranking.code != null, a);
		RankingResult result = (RankingResult) ranking.value;
		assertEquals(1, result.rank);
		assertEquals("hans", result.entries.get(0).name);

		Reply download = new Reply();
		// The replay is fetched by the ranking entry's buttonIndex and must come back byte for
		// byte.
		a.game.requestData(result.entries.get(0).buttonIndex, download);
		pumpUntil(() -> download.code != null, a);
		assertArrayEquals(replay, ((DataMessage) download.value).payload);
		a.game.network.disconnect();
	}

	/**
	 * Warn, ban and the message of the day as a staff player's context menu and the lobby send them. The
	 * warned client is shown the warning; the banned one is disconnected with the ban's own message (no
	 * "connection lost" after it) and refused at its next log-in under that name; the ban dialog's box left
	 * unchecked (BANNED_HOST_*) bans that name only, so another name on the same machine gets in.
	 */
	@Test
	void aStaffPlayerWarnsBansAndChangesTheMessageOfTheDay() throws Exception {
		Client staff = new Client();
		Client other = new Client();
		Player2 boss = (Player2) registered(staff, "boss", "pw", staff, other).value;
		guest(other, "mallory", staff, other);
		pumpUntil(() -> staff.game.getAll().stream().anyMatch(p -> p.name.equals("mallory")), staff, other);
		Player2 mallory = staff.game.getAll().stream().filter(p -> p.name.equals("mallory")).findFirst().get();

		Game.instance = staff.game;
		// A warning carrying its text, then a new message of the day; the other client must
		// receive both.
		staff.game.send(new TransferRecord(PunishmentType.WARNING, boss, mallory, "be nice"));
		staff.game.send(new TypedName(boss, "Tournament tonight"));
		pumpUntil(() -> other.seen.stream().anyMatch(m -> m instanceof TransferRecord && "be nice".equals(((TransferRecord) m).label))
				&& other.seen.stream().anyMatch(m -> m instanceof TypedName && "Tournament tonight".equals(((TypedName) m).name)), staff, other);

		Game.instance = staff.game;
		staff.game.send(new TransferRecord(PunishmentType.BANNED_HOST_DAY, boss, mallory, null));
		pumpUntil(() -> other.seen.stream().anyMatch(m -> m instanceof ShutdownEvent), staff, other);
		pumpUntil(() -> !staff.game.getAll().contains(mallory), staff, other);
		// Collecting every ShutdownEvent and comparing with a one-element list proves exactly one
		// arrived, so none followed the ban.
		List<ResultCode> reasons = new ArrayList<>();
		other.seen.stream().filter(m -> m instanceof ShutdownEvent).forEach(m -> reasons.add(((ShutdownEvent) m).shutdownFlag));
		assertEquals(List.of(ResultCode.PLAYER_IS_BANNED_DAY_REMAINING), reasons);

		// The same Client reconnects after being dropped.
		other.game.network.connect();
		assertEquals(ResultCode.PLAYER_IS_BANNED_DAY_REMAINING,
				logIn(other, new PropertyEntry(PlayerSlot.PLAYER_1, "mallory", "uuid-m", "00-00-00-00-00-03"), staff, other).code);
		// guest asserts OK, so this proves the ban did not cover the machine.
		guest(other, "mallory2", staff, other);
		staff.game.network.disconnect();
		other.game.network.disconnect();
	}

	// ------------------------------------------------------------------ the program's own screens

	/** Runs the program's main loop (the client on screen) for a while, the other clients' networks between frames. */
	private static void frames(OnlineGame ui, double seconds, Client... others) throws Exception {
		// Runs for wall-clock seconds: the other clients are pumped first under their own
		// Game.instance, then one main-loop frame runs with ui set.
		for (double end = MathUtil.clockSeconds() + seconds; MathUtil.clockSeconds() < end; Thread.sleep(5)) {
			for (Client c : others) {
				Game.instance = c.game;
				c.game.network.isOn();
				c.game.network.onFrame(0f);
			}
			Game.instance = ui;
			Clock.update();
		}
	}

	@SuppressWarnings("unchecked")
	private static BaseScreen top() {
		try {
			Field stack = EventQueue.class.getDeclaredField("menuStack");
			stack.setAccessible(true);
			// The menu stack of the program's one EventQueue; the last entry is what the user sees
			// on top.
			List<BaseScreen> menus = (List<BaseScreen>) stack.get(Cultris.game);
			return menus.get(menus.size() - 1);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void framesUntil(BooleanSupplier done, OnlineGame ui, Client... others) throws Exception {
		// At most 100 rounds of 0.1 s, about 10 seconds; the final check fails the test if the
		// condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			frames(ui, 0.1, others);
		}
		assertTrue(done.getAsBoolean(), "not on screen in time");
	}

	private static Object field(Object o, String name) throws Exception {
		// Walks up the class chain so inherited private fields are found too; at Object the lookup
		// gives up and rethrows.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) throw e;
			}
		}
	}

	private static <T> List<T> all(Widget w, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(w)) found.add(type.cast(w));
		if (w instanceof Panel) for (Widget child : ((Panel) w).children) found.addAll(all(child, type));
		return found;
	}

	private static TextButton button(Widget w, String text) {
		// Matches by prefix, so a label that only begins with the text also counts; with no match
		// get() throws.
		return all(w, TextButton.class).stream()
				.filter(b -> b.content instanceof TextLabel && ((TextLabel) b.content).getText().startsWith(text)).findFirst().get();
	}

	/** A click as EventQueue hands it on: focus, then onMouseDown. */
	private static void click(Widget w, OnlineGame ui, Client... others) throws Exception {
		Game.instance = ui;
		// Focus first, as a real click gives it, since the button may act on the focused widget.
		w.getScreen().setActive(w);
		w.onMouseDown(0, 0);
		frames(ui, 0.3, others);
	}

	/** One key as EventQueue.handleKeyInput delivers it: down, typed, up. */
	private static void key(int code, char c) throws Exception {
		// The three steps run back to back, with no frame between down and up.
		for (String name : new String[] { "dispatchKeyDown", "dispatchKeyPress", "decrementHoldCounts" }) {
			Method m = name.equals("dispatchKeyPress") ? EventQueue.class.getDeclaredMethod(name, int.class, char.class)
					: EventQueue.class.getDeclaredMethod(name, int.class);
			m.setAccessible(true);
			if (name.equals("dispatchKeyPress")) m.invoke(Cultris.game, code, c);
			else m.invoke(Cultris.game, code);
		}
	}

	/**
	 * Play online from the main menu as a user does: the log-in screen's own checks (a connection that
	 * fails, an empty name), a registered log-in; the lobby lists the players online, shows the message of
	 * the day and the Achievements tab; another player's context menu with the details the server gives,
	 * ignoring him in the chat, comparing achievements; "/save" writes the chat log to its file; Back logs out.
	 */
	@Test
	void playOnlineFromTheMainMenu() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Preferences settings = Preferences.userRoot().node("/torviria/cultris");
		ByteArrayOutputStream userSettings = new ByteArrayOutputStream();
		settings.exportNode(userSettings);
		String home = System.getProperty("user.home");
		// Serves as user.home during "/save", so the log lands in an empty directory and exactly
		// one file is expected.
		File logs = Files.createTempDirectory("chatlog").toFile();
		try {
			// Another test may already have built the program; only one window can exist per JVM.
			if (Cultris.game == null) {
				// As Cultris.initialize builds the program (one window per JVM).
				Lookup.load();
				CursorImages.loadCursors();
				Cultris.game = new EventQueue();
				AudioPlayer.initialize();
				TextLabel.measureMetrics();
				Cultris.game.setBackdrop(new WaveBackground2());
			}
			Client otto = new Client();
			Clock.remove(otto.game.network); // pumped under its own Game.instance by frames
			Player2 ottoThere = (Player2) registered(otto, "otto", "pw", otto).value;
			Clock.resetClock();

			System.setProperty(Connection.SERVER_PROPERTY, "127.0.0.1:1"); // nothing listens there
			// The first attempt must fail to connect and show the error dialog.
			OnlineGame ui = new OnlineGame("server.invalid");
			Game.instance = ui;
			Cultris.game.pushMenu(new ErrorPanel());
			framesUntil(() -> top() instanceof ErrorPanel, ui, otto);
			click(button(top(), "Play online"), ui, otto);
			framesUntil(() -> top() instanceof Dialog, ui, otto);
			assertEquals("Could not establish a network connection.\nPlease check your firewall configuration.", field(top(), "title"));
			Cultris.game.hidePage((Dialog) top());

			System.setProperty(Connection.SERVER_PROPERTY, "127.0.0.1:" + port);
			// frames sets Game.instance to this new ui on its first round.
			ui = new OnlineGame("server.invalid");
			System.clearProperty(Connection.SERVER_PROPERTY);
			framesUntil(() -> top() instanceof ErrorPanel, ui, otto);
			click(button(top(), "Play online"), ui, otto);
			framesUntil(() -> top() instanceof LoginScreen, ui, otto);
			LoginScreen login = (LoginScreen) top();
			LobbyScreen lobby = login.owner;
			((Button) field(login, "guestButton")).activate();
			((TextField) field(login, "nameField")).setText("");
			// An empty name is refused by the log-in screen itself.
			click(button(login, "Play"), ui, otto);
			framesUntil(() -> top() instanceof Dialog, ui, otto);
			assertEquals("Please enter your name.", field(top(), "title"));
			Cultris.game.hidePage((Dialog) top());
			((Button) field(login, "registeredButton")).activate();
			((TextField) field(login, "emailField")).setText("lena");
			((TextField) field(login, "passwordField")).setText("pw");
			click(button(login, "Play"), ui, otto);
			// The lobby has a player only after the server accepted the registered log-in.
			framesUntil(() -> LobbyScreen.getPlayer(lobby) != null, ui, otto);
			Player2 lena = LobbyScreen.getPlayer(lobby);
			assertEquals("lena", lena.name);

			Table players = LobbyScreen.getRoomTable(lobby);
			Player2 ottoHere = ui.getAll().stream().filter(p -> p.name.equals("otto")).findFirst().get();
			assertNotNull(players.rowOf(lena));
			assertNotNull(players.rowOf(ottoHere));
			RoomListView chat = LobbyScreen.getRoomListView(lobby);
			assertNotNull(field(chat, "motdComponent"));
			assertNotNull(button(lobby, "Achievements"));

			players.rowOf(ottoHere).onMouseDown(0, 0);
			// The context menu shows what the server reports about otto's activity, so the test
			// waits for that text.
			framesUntil(() -> all(top(), Label.class).stream().anyMatch(l -> "Hanging out in the lobby".equals(l.getText())), ui, otto);
			click(button(top(), "Ignore in chat"), ui, otto);
			players.rowOf(ottoHere).onMouseDown(0, 0);
			// The second click opens the menu again, now without waiting for details, to compare
			// achievements.
			framesUntil(() -> top() instanceof ActionEvent, ui, otto);
			click(button(top(), "Compare achievements"), ui, otto);
			framesUntil(() -> top() instanceof AchievementDialog, ui, otto);
			Cultris.game.popMenu(top());

			Game.instance = otto.game;
			otto.game.send(new OptionalRefEntry(ottoThere, "psst"));
			Game.instance = ui;
			ui.send(new OptionalRefEntry(lena, "hello"));
			// One second of frames lets both chat lines travel through the server before the log
			// is saved.
			frames(ui, 1.0, otto);
			System.setProperty("user.home", logs.getPath());
			chat.inputField.setText("/save");
			lobby.setActive(chat.inputField);
			key(Keyboard.KEY_RETURN, '\r');
			File[] saved = logs.listFiles();
			assertEquals(1, saved.length);
			List<String> log = Files.readAllLines(saved[0].toPath());
			assertTrue(log.contains("lena: hello"), log.toString());
			// Otto was ignored above, so his line must not reach the saved log.
			assertFalse(log.contains("otto: psst"));

			// The room list follows the rooms opened and closed (an empty room closes after a while).
			Reply created = new Reply();
			Game.instance = otto.game;
			otto.game.createSession("Otto's room", null, GameModeRegistry.createMode(0), false, false, -1, Integer.MAX_VALUE, ottoThere, created);
			// The live children list, re-read each time the condition is checked.
			List<Widget> rooms = LobbyScreen.getRoomList(lobby).roomContainer.children;
			framesUntil(() -> rooms.stream().anyMatch(r -> ((RoomEntry) r).getRoom().name.equals("Otto's room")), ui, otto);
			// The same room must leave the list, since nobody joined it.
			framesUntil(() -> rooms.stream().noneMatch(r -> ((RoomEntry) r).getRoom().name.equals("Otto's room")), ui, otto);
			List<Object> said = ((List<?>) chat.getMessages()).stream().map(m -> ((IconKey) m).second).toList();
			assertTrue(said.containsAll(List.of("Created room Otto's room", "Closed room Otto's room")), said.toString());

			click(button(lobby, "Back"), ui, otto);
			framesUntil(() -> top() instanceof ErrorPanel, ui, otto);
			// Back logs lena out; otto's client must see her gone.
			pumpUntil(() -> otto.game.getAll().stream().noneMatch(p -> p.name.equals("lena")), otto);
			ui.network.disconnect();
			otto.game.network.disconnect();
		} finally {
			// Undoes the redirected home, the server property and any settings the test changed,
			// then reloads them for later tests.
			System.clearProperty(Connection.SERVER_PROPERTY);
			System.setProperty("user.home", home);
			settings.clear();
			Preferences.importPreferences(new ByteArrayInputStream(userSettings.toByteArray()));
			Lookup.load();
		}
	}
}
