/*
 * Lets a room be written to and rebuilt from a stream in two parts: write and the stream
 * constructor carry the room settings, while writeState and readState carry the live match (rules,
 * state, tag, player records, round counts, counters and team data). Each reader consumes fields
 * in exactly the order its writer produces them, so any change must be made on both sides. Events
 * sent through sendPacket go to the game's dispatcher, and subclasses supply joining, leaving,
 * event handling and disposal.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public abstract class RoomBase extends Room implements Writable {
	public int order;
	public String name;
	public boolean locked;
	public boolean muted;
	public int priority;
	public boolean allowSpectators;
	public boolean autoJoin;
	public double timeLimit;
	public String tag;

	public boolean hasName(){
		return name != null;
	}
	@Override
	public abstract void removePlayer(Player2 player, Callback callback);

	@Override
	public void write(Writer writer) throws IOException {
		writer.writeInt(GameModeRegistry.getModeId(this.rules));
		writer.writeBoolean(this.teamsEnabled);
		writer.writeBoolean(this.allowOpenJoin);
		// A player limit of Integer.MAX_VALUE is sent as -1 and unsetToMax turns -1 back into
		// Integer.MAX_VALUE when reading.
		writer.writeInt(this.maxPlayers == Integer.MAX_VALUE ? -1 : this.maxPlayers);
		writer.writeInt(this.minPlayers == Integer.MAX_VALUE ? -1 : this.minPlayers);
		writer.writeCompactInt(this.delay);
		writer.writeBoolean(this.autoStart);
		// The inherited name is written here; this class's own name field, which hides it, is
		// written further down.
		writer.writeString(super.name);
		writer.writeString(this.description);
		writer.writeCompactInt(this.id);
		writer.writeInt(this.order);
		writer.writeBoolean(this.locked);
		writer.writeString(this.name);
		writer.writeBoolean(this.muted);
		writer.writeInt(this.priority);
		writer.writeBoolean(this.allowSpectators);
		writer.writeBoolean(this.autoJoin);
		// autoStart is written a second time; the stream constructor reads this later copy and
		// assigns it to autoStart after the base constructor has run.
		writer.writeBoolean(this.autoStart);
		writer.writeDouble(this.timeLimit);
	}

	@Override
	public void sendPacket(Writable event) {
		Game.instance.dispatch(this, event);
	}

	public abstract void onEvent(Writable e);

	public abstract void onDispose();

	public abstract int getJoinedCount();

	public RoomBase(DataReader stream) throws IOException {
		// All base settings are read inline as constructor arguments, which Java evaluates left to
		// right, so the reads follow the same order as write.
		super(GameModeRegistry.createMode(stream.readInt()),
			true,
			stream.readFlag(),
			stream.readFlag(),
			unsetToMax(stream.readInt()),
			unsetToMax(stream.readInt()),
			stream.readVarInt(),
			true,
			stream.readFlag(),
			false,
			stream.readString(),
			stream.readString(),
			stream.readVarInt());
		
		order = stream.readInt();
		this.locked = stream.readFlag();
		name = stream.readString();
		this.muted = stream.readFlag();
		this.priority = stream.readInt();
		allowSpectators = stream.readFlag();
		autoJoin = stream.readFlag();
		autoStart = stream.readFlag();
		timeLimit = stream.readDouble();
	}

	public RoomBase(final Rules rules, boolean serverMode, boolean teamsEnabled, boolean allowSpectators,
			int minValue, int maxValue, int startLevel, boolean largeRows, boolean muted, boolean autoJoin,
			final String name, String hash, int events) {
		super(rules, true, teamsEnabled, allowSpectators, minValue, maxValue, startLevel, largeRows, muted, autoJoin,
				name, hash, events);

		cancelUpdates();
	}

	/**
	 * Maps only -1 to Integer.MAX_VALUE, e.g. -1 becomes 2147483647; any other value, including
	 * other negatives, passes through unchanged.
	 */
	private static int unsetToMax(int i) {
		return i == -1 ? Integer.MAX_VALUE : i;
	}

	/**
	 * players, roundCounts and playerCounters are cleared before refilling, so entries missing
	 * from the stream are dropped.
	 */
	public void readState(DataReader stream) throws IOException {
		rules.rules = new Balance(stream);
		int state = stream.readInt();
		MatchState[] states = MatchState.values();
		// An ordinal outside the enum is rejected with an IOException instead of indexing past the
		// values array.
		if (state < 0 || state >= states.length)
			throw new IOException("Invalid match state: " + state);
		this.state = states[state];
		tag = stream.readString();
		int players = stream.readInt();
		this.players.clear();

		for (int i = 0; i < players; i++) {
			int number = stream.readInt();
			SoloPlayer c = new SoloPlayer(stream);
			// The record is read before the id is resolved, so a player that cannot be found is
			// skipped without misaligning the stream.
			try {
				Player2 gp = Game.instance.getById(number);
				this.players.put(gp, c);
			} catch (Exception e) {
			}
		}

		int scores = stream.readInt();
		this.roundCounts.clear();

		for (int i = 0; i < scores; i++) {
			int number = stream.readInt();
			Integer score = stream.readInt();
			Player2 gp = null;
			try {
				gp = Game.instance.getById(number);
			} catch (Exception e) {
			}

			if (gp != null) {
				// A score for a player with no record gets a placeholder record in GAME_OVER
				// state, because round counts are keyed by record, not by player.
				if (!this.players.containsKey(gp))
					this.players.put(gp, new SoloPlayer(gp, this, PlayerState.GAME_OVER));

				this.roundCounts.put(this.players.get(gp), score);
			}
		}

		int counts = stream.readInt();
		this.playerCounters.clear();
		for (int i = 0; i < counts; i++) {
			int number = stream.readInt();
			Integer count = stream.readInt();
			Player2 gp = null;
			try {
				gp = Game.instance.getById(number);
			} catch (Exception e) {
			}

			if (gp != null)
				this.playerCounters.put(gp, count);
		}

		// The team block is present only when teams are enabled: for each Team in values() order,
		// an active flag and then a score.
		if (this.teamsEnabled) {
			this.activeTeams.clear();
			for (Team t : Team.values()) {
				if (stream.readFlag()) {
					// Flags are cleared before this loop, so only flags from this read are kept.
					this.activeTeams.add(t);
				}
				// Scores are overwritten per team rather than cleared, so after this loop every
				// team has an entry.
				this.scores.put(t, stream.readInt());
			}
		}
	}
	
	public Set getPlayers() {
		return players.keySet();
	}

	@Override
	public double getTimeout() {
		return (this.autoStart) ? 14 : 10;
	}

	/**
	 * Round counts are keyed by record and written as the owner's channel, while counters are
	 * keyed by player and written as its channel directly.
	 */
	public void writeState(Writer stream) throws IOException {
		rules.rules.write(stream);

		stream.writeInt(state.ordinal());

		stream.writeString(tag);

		stream.writeInt(this.players.size());
		for (Object p : this.players.values()) {
			stream.writeInt(((Player) p).owner.channel);
			((SoloPlayer) p).write(stream);
		}

		stream.writeInt(this.roundCounts.size());

		for (Object o : this.roundCounts.entrySet()) {
			Map.Entry p = (Map.Entry) o;
			stream.writeInt(((Player) p.getKey()).owner.channel);
			stream.writeInt((Integer) p.getValue());
		}

		stream.writeInt(this.playerCounters.size());
		for (Object o : this.playerCounters.entrySet()) {
			Map.Entry p = (Map.Entry) o;
			stream.writeInt(((Player2) p.getKey()).channel);
			stream.writeInt((Integer) this.playerCounters.get(p.getKey()));
		}

		if (this.teamsEnabled) {
			for (Team t : Team.values()) {
				stream.writeBoolean(this.activeTeams.contains(t));
				// A team with no score is written as 0, so the reader always finds one int after
				// each flag.
				if (this.scores.containsKey(t))
					stream.writeInt((Integer) this.scores.get(t));
				else
					stream.writeInt(0);
			}
		}
	}

	@Override
	public abstract void addPlayer(Player2 player2, boolean underLocal, String text, Callback callback);

}
