package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public abstract class RoomBase extends Room implements Writable {
	public int order;
	public String name;

	public boolean hasName(){
		return name != null;
	}
	@Override
	public abstract void applyState(Player2 player, Callback callback);

	@Override
	public void write(Writer writer) throws IOException {
		// Field order here must match the read order in the DataReader constructor exactly; any
		// reordering desyncs every field after it.
		writer.writeInt(RulesCodec.idOf(this.rules));
		writer.writeBoolean(this.teamsEnabled);
		writer.writeBoolean(this.active);
		// Integer.MAX_VALUE means no bound and goes on the wire as -1; unsetToMax reverses this on
		// read.
		writer.writeInt(this.minValue == Integer.MAX_VALUE ? -1 : this.minValue);
		writer.writeInt(this.maxValue == Integer.MAX_VALUE ? -1 : this.maxValue);
		writer.writeLong(this.startLevel);
		writer.writeBoolean(this.largeRows);
		writer.writeValue(this.speedFactor);
		writer.writeValue(this.lockDelay);
		writer.writeLong(this.hash);
		writer.writeInt(this.order);
		writer.writeFlag(this.locked);
		writer.writeValue(this.name);
		writer.writeBoolean(this.muted);
		writer.writeInt(this.getMaxPlayers());
		writer.writeBoolean(this.allowSpectators);
		writer.writeBoolean(this.autoJoin);
		writer.writeBoolean(this.autoStart);
		writer.writeDouble(this.timeLimit);
	}

	@Override
	public void post(Writable event) {
		Game.network.sendTo(this, event);
	}

	public abstract void onEvent(Writable e);

	/**
	 * Reads the fields in the same order write emits them; the two strings and the trailing varint
	 * passed to super are read from the stream at this point.
	 */
	public RoomBase(DataReader stream) throws IOException {
		super(RulesCodec.rulesFor(stream.readInt()),
			true,
			stream.readBoolean(),
			stream.readBoolean(),
			unsetToMax(stream.readInt()),
			unsetToMax(stream.readInt()),
			stream.readVarInt(),
			true,
			stream.readBoolean(),
			false,
			stream.readString(),
			stream.readString(),
			stream.readVarInt());
		
		// These trailing fields follow the superclass arguments, in the same order as the tail of
		// write.
		order = stream.readInt();
		this.locked = stream.readFlag();
		name = stream.readString();
		this.muted = stream.readBoolean();
		// The slot written from getMaxPlayers is read back into priority.
		this.priority = stream.readInt();
		allowSpectators = stream.readBoolean();
		autoJoin = stream.readBoolean();
		autoStart = stream.readBoolean();
		timeLimit = stream.readDouble();
	}

	public RoomBase(final Rules rules, boolean serverMode, boolean teamsEnabled, boolean allowSpectators,
			int minValue, int maxValue, int startLevel, boolean largeRows, boolean muted, boolean autoJoin,
			final String name, String hash, int events) {
		super(rules, true, teamsEnabled, allowSpectators, minValue, maxValue, startLevel, largeRows, muted, autoJoin,
				name, hash, events);

		initialize();
	}

	/**
	 * Maps the -1 wire marker back to Integer.MAX_VALUE, e.g. -1 becomes 2147483647 and 5 stays 5.
	 */
	private static int unsetToMax(int i) {
		return i == -1 ? Integer.MAX_VALUE : i;
	}

	/**
	 * Must mirror writeState field for field: rules data, match state ordinal, tag, players,
	 * scores, counts, then team data when teams are enabled.
	 */
	public void readState(DataReader stream) throws IOException {
		rules.data = new RulesData(stream);
		int state = stream.readInt();
		MatchState[] states = MatchState.values();
		// Rejects an ordinal outside MatchState so a bad stream fails with IOException instead of
		// an array index error.
		if (state < 0 || state >= states.length)
			throw new IOException("Invalid match state: " + state);
		this.matchState = states[state];
		tag = stream.readText();
		int players = stream.readInt();
		this.players.clear();

		for (int i = 0; i < players; i++) {
			int number = stream.readInt();
			SoloPlayer c = new SoloPlayer(stream);
			// The SoloPlayer is always read before the lookup, so a failed id lookup skips only
			// that entry and the stream stays aligned.
			try {
				Player2 gp = Game.network.getPlayerById(number);
				this.players.put(gp, c);
			} catch (Exception e) {
			}
		}

		int scores = stream.readInt();
		this.scores.clear();

		for (int i = 0; i < scores; i++) {
			int number = stream.readInt();
			Integer score = stream.readInt();
			Player2 gp = null;
			try {
				gp = Game.network.getPlayerById(number);
			} catch (Exception e) {
			}

			if (gp != null) {
				// A score can name a player absent from the player list; a GAME_OVER placeholder
				// is created so the score has a key.
				if (!this.players.containsKey(gp))
					this.players.put(gp, new SoloPlayer(gp, this, PlayerState.GAME_OVER));

				this.scores.put(this.players.get(gp), score);
			}
		}

		int counts = stream.readInt();
		this.counts.clear();
		for (int i = 0; i < counts; i++) {
			int number = stream.readInt();
			Integer count = stream.readInt();
			Player2 gp = null;
			try {
				gp = Game.network.getPlayerById(number);
			} catch (Exception e) {
			}

			if (gp != null)
				this.counts.put(gp, count);
		}

		// One flag and one score per Team value, in enum order; both sides need the same
		// teamsEnabled and Team order.
		if (this.teamsEnabled) {
			for (Team t : Team.values()) {
				if (stream.readBoolean()) {
					// Flags are only added and never cleared here, so flags from earlier reads are
					// kept.
					this.teamFlags.add(t);
				}
				this.teamScores.put(t, stream.readInt());
			}
		}
	}
	
	public Set getPlayers() {
		return players.keySet();
	}

	@Override
	public double getRowHeight() {
		return (this.largeRows) ? 14 : 10;
	}

	public void writeState(Writer stream) throws IOException {
		rules.data.write(stream);

		stream.writeInt(matchState.ordinal());

		stream.writeString(tag);

		stream.writeInt(this.players.size());
		for (Object p : this.players.values()) {
			stream.writeInt(((Player) p).owner.id);
			((SoloPlayer) p).write(stream);
		}

		stream.writeInt(this.scores.size());

		for (Object o : this.scores.entrySet()) {
			Map.Entry p = (Map.Entry) o;
			stream.writeInt(((Player) p.getKey()).owner.id);
			stream.writeInt((Integer) p.getValue());
		}

		stream.writeInt(this.counts.size());
		for (Object o : this.counts.entrySet()) {
			Map.Entry p = (Map.Entry) o;
			stream.writeInt(((Player2) p.getKey()).id);
			stream.writeInt((Integer) this.counts.get(p.getKey()));
		}

		// Missing team scores are written as 0 so the reader always finds one int per team.
		if (this.teamsEnabled) {
			for (Team t : Team.values()) {
				stream.writeBoolean(this.teamFlags.contains(t));
				if (this.teamScores.containsKey(t))
					stream.writeInt((Integer) this.teamScores.get(t));
				else
					stream.writeInt(0);
			}
		}
	}

	@Override
	public abstract void applyChange(Player2 player2, boolean underLocal, String text, Callback callback);

}
