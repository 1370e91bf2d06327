package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.HashMap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rooms run by their creator, and achievements earned online, against the stand-in GameServer in
 * a JVM of its own, started as OnlineJobsTest starts it.
 */
class RoomJobsTest {

	@BeforeAll
	static void startServer() throws IOException {
		OnlineJobsTest.startServer();
	}

	@AfterAll
	static void stopServer() {
		OnlineJobsTest.stopServer();
	}

	private static final class Client extends OnlineJobsTest.Client implements Callback {
		volatile Object value;
		volatile ResultCode code;

		Client() throws Exception {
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
			// Cleared first, so an answer left over from an earlier request cannot end the wait.
			code = null;
			// Requests go through Game.instance, so it must be this client's game while the
			// request is made.
			Game.instance = game;
			request.run();
			OnlineJobsTest.pumpUntil(() -> code != null, all);
			// A non-OK code from onChange fails here; onChange leaves value as it was, so only
			// onEvent supplies a fresh one.
			assertEquals(ResultCode.OK, code);
			return value;
		}

		Player2 logIn(String name, Client... all) throws Exception {
			// The login request is only sent once the connection is active.
			OnlineJobsTest.pumpUntil(game::isActive, all);
			return (Player2) ask(() -> game.request(new PropertyEntry(PlayerSlot.PLAYER_1, new HashMap(), name, "pw", "uuid-" + name,
					"00-00-00-00-00-03"), this), all);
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
		// The new room reaches b asynchronously; both clients key it by its order.
		OnlineJobsTest.pumpUntil(() -> b.game.getEntries().containsKey(roomOfA.order), a, b);
		RoomBase roomOfB = (RoomBase) b.game.getEntries().get(roomOfA.order);
		assertEquals("Owner's room", ((Room) roomOfB).name);
		a.ask(() -> roomOfA.addPlayer(owner, false, null, a), a, b);
		b.ask(() -> roomOfB.addPlayer(guest, false, null, b), a, b);
		assertTrue(roomOfA.startEnabled && roomOfB.startEnabled);

		// Each packet goes out through Game.instance, so it is switched to the sender's game
		// before every send.
		Game.instance = b.game;
		roomOfB.sendPacket(new SlotEvent(guest, SlotAction.FORCE_CLOSE_ROOM));
		Game.instance = a.game;
		roomOfA.sendPacket(new SlotEvent(owner, SlotAction.STOP_AUTOROUNDS));
		// The room is still listed at b after the stop has reached both clients, so the guest's
		// close had no effect.
		OnlineJobsTest.pumpUntil(() -> !roomOfA.startEnabled && !roomOfB.startEnabled, a, b);
		assertTrue(b.game.getEntries().containsKey(roomOfA.order));

		// Set locally to 3 so that the reset to 0 can be seen.
		roomOfA.playerCounters.put(owner, 3);
		roomOfA.sendPacket(new SlotEvent(owner, SlotAction.RESET_SCORES));
		OnlineJobsTest.pumpUntil(() -> Integer.valueOf(0).equals(roomOfA.playerCounters.get(owner)), a, b);

		b.ask(() -> roomOfB.removePlayer(guest, b), a, b);
		// The owner's copy sees the guest leave only once that has come back from the server.
		OnlineJobsTest.pumpUntil(() -> !roomOfA.players.containsKey(guest), a, b);

		Game.instance = a.game;
		roomOfA.sendPacket(new SlotEvent(owner, SlotAction.FORCE_CLOSE_ROOM));
		// Closing is checked on the other client, then on the owner's.
		OnlineJobsTest.pumpUntil(() -> !b.game.getEntries().containsKey(roomOfA.order), a, b);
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
		OnlineJobsTest.pumpUntil(() -> b.seen.stream().anyMatch(m -> m instanceof ModifierMessage), a, b);
		Player2 seenByB = ((ModifierMessage) b.seen.stream().filter(m -> m instanceof ModifierMessage).findFirst().get()).itemType;
		assertEquals("earner", seenByB.name);
		assertTrue(seenByB.achievements.contains(rule));
		a.game.network.disconnect();
		b.game.network.disconnect();
	}
}
