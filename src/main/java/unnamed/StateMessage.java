/*
 * A player-state message whose payload depends on the state: GAME_OVER_UNRANKED carries five
 * stats, COUNTDOWN carries two pieces, and any other state carries only the player channel and the
 * state ordinal. Each of the two special states has its own constructor, and the other
 * constructors reject it, so the fields that write needs are always set. The reading constructor
 * decodes in the same order and then looks the player up through Game.instance.getById.
 */
package unnamed;

import java.io.IOException;

public final class StateMessage implements Writable {

	public Player2 player;
	public PlayerState state;
	public int attack;
	public int lines;
	public float score;
	public int place;
	public int rank;
	public Tetromino potBoard;
	public Tetromino oppBoard;


	public StateMessage(Player2 player, PlayerState state) {
		if (state == PlayerState.COUNTDOWN || state == PlayerState.GAME_OVER_UNRANKED) {
			throw new RuntimeException("Wrong constructor");
		}

		this.player = player;
		this.state = state;
	}

	public void write(Writer out) throws IOException {
		out.writeCompactInt(this.player.channel);
		// The reader indexes PlayerState.values() with this ordinal, so both sides need the same
		// enum declaration order.
		out.writeCompactInt(this.state.ordinal());
		switch (this.state) {
		case GAME_OVER_UNRANKED:
			out.writeFloat(this.score);
			out.writeCompactInt(this.lines);
			out.writeCompactInt(this.attack);
			out.writeCompactInt(this.rank);
			out.writeCompactInt(this.place);
			break;
		case COUNTDOWN:
			this.potBoard.write(out);
			this.oppBoard.write(out);
			break;
		default:
			break;
		}

	}

	public StateMessage(Player2 player, PlayerState state, Player stats) {
		if (state != PlayerState.GAME_OVER_UNRANKED) {
			throw new RuntimeException("Wrong constructor");
		}

		this.player = player;
		this.state = PlayerState.GAME_OVER_UNRANKED;
		// The mapping is score from time, lines from spawnCount, attack from rowsCleared, rank
		// from garbageLines and place from holds.
		this.score = stats.time;
		this.lines = stats.spawnCount;
		this.attack = stats.rowsCleared;
		this.rank = stats.garbageLines;
		this.place = stats.holds;
	}

	public StateMessage(Player2 player, PlayerState state, Tetromino potBoard, Tetromino oppBoard) {
		if (state != PlayerState.COUNTDOWN) {
			throw new RuntimeException("Wrong constructor");
		}

		this.player = player;
		this.state = PlayerState.COUNTDOWN;
		// Stores the results of clone rather than the pieces that were passed in.
		this.potBoard = potBoard.clone();
		this.oppBoard = oppBoard.clone();
	}

	public StateMessage(DataReader in) throws IOException {
		int player = in.readVarInt();
		// An ordinal outside the enum's range throws an ArrayIndexOutOfBoundsException.
		this.state = PlayerState.values()[in.readVarInt()];
		switch (this.state) {
		case GAME_OVER_UNRANKED:
			this.score = in.readFloat();
			this.lines = in.readVarInt();
			this.attack = in.readVarInt();
			this.rank = in.readVarInt();
			this.place = in.readVarInt();
			break;
		case COUNTDOWN:
			this.potBoard = Tetromino.read(in);
			this.oppBoard = Tetromino.read(in);
			break;
		default:
			break;
		}

		// The player is resolved only after the whole payload has been read.
		this.player = Game.instance.getById(player);
	}
}
