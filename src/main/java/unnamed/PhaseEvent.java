/*
 * A match-phase message that writes itself to a stream and reads itself back. The kind's ordinal
 * comes first. GAME_OVER then carries rank pairs keyed by player channel, piece counts keyed by
 * player channel, and one field stat per Team in Team.values() order. COUNTDOWN carries a long
 * timestamp, and other kinds carry nothing. The reading constructor and write must handle fields
 * in the same order. Each other constructor accepts only the kinds whose payload it can supply.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PhaseEvent implements Writable {

	public MatchState kind;
	public Map playerRanks;
	public LinkedHashMap pieceCounts;
	public LinkedHashMap fieldStats;

	public long timestamp;

	public PhaseEvent(DataReader src) throws IOException {
		// An ordinal outside MatchState.values() throws ArrayIndexOutOfBoundsException.
		this.kind = MatchState.values()[src.readVarInt()];

		switch (kind) {
		case GAME_OVER:
			int num1 = src.readVarInt();
			playerRanks = new HashMap(num1);
			for (int i = 0; i < num1; i++)
				playerRanks.put(src.readVarInt(), src.readVarInt());

			int num2 = src.readVarInt();
			pieceCounts = new LinkedHashMap(num2);
			for (int i = 0; i < num2; i++) {
				Player2 p = null;
				// A failed or empty lookup still reads the count below, which keeps the stream
				// aligned while dropping that entry.
				try { p = Game.instance.getById(src.readVarInt()); } catch (Exception e) {  }
				if (p != null)
					pieceCounts.put(p, src.readVarInt());
				else
					src.readVarInt();
			}

			fieldStats = new LinkedHashMap();
			for (Team t : Team.values())
				fieldStats.put(t, src.readVarInt());
			MathUtil.sortByValue(fieldStats, false);
			break;
		case COUNTDOWN:
			this.timestamp = src.readLong();
			break;
		}
	}

	public PhaseEvent(MatchState s, long timestamp) {
		if (s != MatchState.COUNTDOWN)
			throw new RuntimeException("Wrong constructor");
		this.kind = MatchState.COUNTDOWN;
		this.timestamp = timestamp;
	}

	public void write(Writer dest) throws IOException {
		// Writes fields in exactly the order the reading constructor consumes them.
		dest.writeCompactInt(kind.ordinal());

		switch (kind) {
		case GAME_OVER:
			dest.writeCompactInt(playerRanks.size());
			for (Iterator<Map.Entry<Integer,Integer>> it = playerRanks.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<Integer,Integer> me = it.next();
				dest.writeCompactInt(me.getKey());
				dest.writeCompactInt(me.getValue());
			}

			dest.writeCompactInt(pieceCounts.size());
			for (Iterator<Map.Entry<Player2,Integer>> it = pieceCounts.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<Player2,Integer> me = it.next();
				dest.writeCompactInt(me.getKey().channel);
				dest.writeCompactInt(me.getValue());
			}

			// Every Team needs an entry, or unboxing a null here throws NullPointerException.
			for (Team t : Team.values())
				dest.writeCompactInt((Integer) fieldStats.get(t));
			break;
		case COUNTDOWN:
			dest.writeLong(timestamp);
			break;
		}
	}

	/**
	 * Rejects the two kinds that need a payload. The maps stay null, and write sends only the
	 * ordinal.
	 */
	public PhaseEvent(MatchState s) {
		if (s == MatchState.COUNTDOWN || s == MatchState.GAME_OVER)
			throw new RuntimeException("Wrong constructor");
		this.kind = s;
	}

	public PhaseEvent(MatchState s, Map ranks, Map pieceCounts, Map fieldStats) {
		if (s != MatchState.GAME_OVER)
			throw new RuntimeException("Wrong constructor");
		this.kind = MatchState.GAME_OVER;

		this.playerRanks = new HashMap();
		// Converts Player keys to their owner's channel ints, the form that write sends and the
		// reader rebuilds.
		for (Iterator<Map.Entry<Player,Integer>> it = ranks.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Player,Integer> me = it.next();
			this.playerRanks.put(me.getKey().owner.channel, me.getValue());
		}

		this.pieceCounts = new LinkedHashMap(pieceCounts);
		this.fieldStats = new LinkedHashMap(fieldStats);
	}

}
