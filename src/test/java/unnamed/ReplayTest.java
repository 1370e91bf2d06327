package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** Replays: what ReplayRecorder writes, SongPlayer and NetworkGame read back. */
class ReplayTest {

	/**
	 * A recorded game (a room with its engine on, as ChallengeScreen makes it): the human moves, turns
	 * and hard-drops until the stack tops out. Played back to its end, the replay shows the same board.
	 */
	@Test
	void aRecordedGamePlaysBackToTheSameBoard() throws Exception {
		// A game as ChallengeScreen makes it; this human player is passed to the room below.
		Player2 me = new Player2(PlayerSlot.PLAYER_1);
		LocalMatch room = new LocalMatch(new PieceSettings(), me, new LinkedList(), true);
		AtomicReference<Player> joined = new AtomicReference<>();
		room.addPlayer(me, false, null, new Callback() {
			public void onEvent(Object p) {
				joined.set((Player) p);
				((Player) p).setState(PlayerState.WAIT_JOIN);
			}

			public void onChange(Object p, ResultCode code) {
			}
		});
		// Each key is pressed and released in turn, so every third press is the drop key.
		int drop = Lookup.getInt(PlayerSlot.PLAYER_1.code + "g");
		int[] keys = { Lookup.getInt(PlayerSlot.PLAYER_1.code + "c"), Lookup.getInt(PlayerSlot.PLAYER_1.code + "e"), drop };
		double end = MathUtil.clockSeconds() + 30;
		int presses = 0;
		Clock.resetClock();
		// Bounded at 30 s, so a game that never tops out fails the GAME_OVER assertion instead of
		// hanging.
		while (room.state != MatchState.GAME_OVER && MathUtil.clockSeconds() < end) {
			Clock.update();
			// joined stays null until the room's callback has run, so it is read again on every
			// pass.
			KeyboardPlayer p = (KeyboardPlayer) joined.get();
			if (p != null && p.state == PlayerState.PLAYING) {
				int key = keys[presses++ % 3];
				p.onKeyPressed(key);
				p.onKeyReleased(key);
			}
			Thread.sleep(20);
		}
		// With auto-start off no next round begins, so the board and lock count compared below
		// stay those of the recorded game.
		room.startEnabled = false;
		Clock.update();
		Player played = joined.get();
		assertEquals(MatchState.GAME_OVER, room.state);
		assertTrue(played.locks > 5, "pieces placed: " + played.locks);

		SongPlayer replay = new SongPlayer(room.getEngineSnapshot());
		assertEquals(1, replay.tracks.length);
		assertEquals(me.name, replay.tracks[0].name);
		NetworkGame shown = (NetworkGame) replay.players.get(replay.tracks[0]);
		// Seeking to the total time replays every recorded event before the board is compared.
		replay.seek(replay.getTotalTime());
		assertTrue(replay.isAtEnd());
		assertArrayEquals(played.board, shown.board);
		assertEquals(played.locks, shown.locks);
		assertEquals(PlayerState.GAME_OVER, shown.state);
		replay.dispose();
	}
}
