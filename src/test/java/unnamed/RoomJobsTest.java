package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rooms run by their creator, and achievements earned online, against the stand-in GameServer in
 * a JVM of its own, started as OnlineJobsTest starts it.
 */
class RoomJobsTest {

	private static Process server;
	private static int port;

	@BeforeAll
	static void startServer() throws IOException {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "unnamed.GameServer", "0")
				.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("GameServer listening on ")) {
			System.out.println(line);
		}
		assertNotNull(line, "the server did not start");
		port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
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
		if (server != null) {
			server.destroy();
		}
	}

	private static final class Client implements Callback {
		final OnlineGame game;
		final List<Writable> seen = new CopyOnWriteArrayList<>();
		volatile Object value;
		volatile ResultCode code;

		Client() throws Exception {
			System.setProperty(Connection.SERVER_PROPERTY, "127.0.0.1:" + port);
			game = new OnlineGame("server.invalid");
			System.clearProperty(Connection.SERVER_PROPERTY);
			game.addListener(m -> seen.add(m), Priority.NORMAL);
			game.network.connect();
		}

		public void onEvent(Object value) {
			this.value = value;
			this.code = ResultCode.OK;
		}

		public void onChange(Object value, ResultCode code) {
			this.code = code;
		}

		/** Runs a request with this client as its callback, until it is answered. */
		Object ask(Runnable request, Client... all) throws Exception {
			code = null;
			Game.instance = game;
			request.run();
			pumpUntil(() -> code != null, all);
			assertEquals(ResultCode.OK, code);
			return value;
		}

		Player2 logIn(String name, Client... all) throws Exception {
			pumpUntil(game::isActive, all);
			return (Player2) ask(() -> game.request(new PropertyEntry(PlayerSlot.PLAYER_1, new HashMap(), name, "pw", "uuid-" + name,
					"00-00-00-00-00-03"), this), all);
		}
	}

	private static void pumpUntil(BooleanSupplier done, Client... clients) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end, "no answer in time");
			for (Client c : clients) {
				Game.instance = c.game;
				c.game.network.isOn();
				c.game.network.fpsfoundhere(0f);
			}
		}
	}

	/**
	 * A room's creator stops its auto rounds and resets its scores; another member's command to
	 * close the room is dropped; the member leaves; the creator closes the room and it goes from
	 * the other client's room list.
	 */
	@Test
	void theCreatorRunsTheRoomAndAMemberLeavesIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Client a = new Client();
		Client b = new Client();
		Player2 owner = a.logIn("owner", a, b);
		Player2 guest = b.logIn("member", a, b);
		RoomBase roomOfA = (RoomBase) a.ask(() -> a.game.createSession("Owner's room", null, GameModeRegistry.createMode(0), false, false, -1,
				Integer.MAX_VALUE, owner, a), a, b);
		pumpUntil(() -> b.game.getEntries().containsKey(roomOfA.order), a, b);
		RoomBase roomOfB = (RoomBase) b.game.getEntries().get(roomOfA.order);
		assertEquals("Owner's room", ((Room) roomOfB).name);
		a.ask(() -> roomOfA.addPlayer(owner, false, null, a), a, b);
		b.ask(() -> roomOfB.addPlayer(guest, false, null, b), a, b);
		assertTrue(roomOfA.startEnabled && roomOfB.startEnabled);

		Game.instance = b.game;
		roomOfB.sendPacket(new SlotEvent(guest, SlotAction.FORCE_CLOSE_ROOM));
		Game.instance = a.game;
		roomOfA.sendPacket(new SlotEvent(owner, SlotAction.STOP_AUTOROUNDS));
		pumpUntil(() -> !roomOfA.startEnabled && !roomOfB.startEnabled, a, b);
		assertTrue(b.game.getEntries().containsKey(roomOfA.order));

		roomOfA.playerCounters.put(owner, 3);
		roomOfA.sendPacket(new SlotEvent(owner, SlotAction.RESET_SCORES));
		pumpUntil(() -> Integer.valueOf(0).equals(roomOfA.playerCounters.get(owner)), a, b);

		b.ask(() -> roomOfB.removePlayer(guest, b), a, b);
		pumpUntil(() -> !roomOfA.players.containsKey(guest), a, b);

		Game.instance = a.game;
		roomOfA.sendPacket(new SlotEvent(owner, SlotAction.FORCE_CLOSE_ROOM));
		pumpUntil(() -> !b.game.getEntries().containsKey(roomOfA.order), a, b);
		assertFalse(a.game.getEntries().containsKey(roomOfA.order));
		a.game.network.disconnect();
		b.game.network.disconnect();
	}

	/** An achievement a player earns goes to the server, and the other client adds it to him. */
	@Test
	void anAchievementEarnedOnlineIsShownToTheOthers() throws Exception {
		Client a = new Client();
		Client b = new Client();
		Player2 earner = a.logIn("earner", a, b);
		b.logIn("watcher", a, b);
		Rule rule = (Rule) AchievementRegistry.ACHIEVEMENTS.get(0);
		Game.instance = a.game;
		// As Player sends it when one of its achievement rules fires.
		a.game.send(new ModifierMessage(earner, rule));
		pumpUntil(() -> b.seen.stream().anyMatch(m -> m instanceof ModifierMessage), a, b);
		Player2 seenByB = ((ModifierMessage) b.seen.stream().filter(m -> m instanceof ModifierMessage).findFirst().get()).itemType;
		assertEquals("earner", seenByB.name);
		assertTrue(seenByB.achievements.contains(rule));
		a.game.network.disconnect();
		b.game.network.disconnect();
	}
}
