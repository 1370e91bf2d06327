package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Record of information about a player account.
 */
public final class Player2 implements Writable {

// Properties

	/**
	 * The player's name.
	 */
	public String name;

	/**
	 * Marks a player without a hub ID.
	 */
	public static final int NONE = -1;

	public PlayerDetails details;

	/**
	 * The player's hub ID. <code>NONE</code> indicates an anonymous player.
	 */
	public int userId = NONE;

	/**
	 * The player's clan tag, or <code>null</code>.
	 */
	public String clan;

	/**
	 * Achievements earned by this player.
	 */
	public Set achievements;

	/**
	 * Internet address, or <code>null</code>.
	 */
	public String ip;

	/**
	 * Country code of the player.
	 */
	public String country;

	/**
	 * The slot this player is bound to.
	 */
	public PlayerSlot slot;

	/**
	 * Chat message throttling: time until which messages are refused, and times of recent messages.
	 */
	public double throttleUntil;
	public LinkedList<Double> messageTimes;

	public int channel;

	/** The player's rank. */
	public int level;

	/** The player's online status. */
	public boolean online;

	/** Timestamp of last moment of connectivity. */
	public long lastSeen = NO_TIME;

// Constructors

	public Player2(DataReader reader) throws IOException {
		// Players read from a stream are marked online. lastSeen is not read, so it stays NO_TIME.
		this.online = true;

		this.name = reader.readString();
		// The read order must match write exactly: name, channel, userId, slot, achievements,
		// country, level, then the flagged ip and clan.
		this.channel = reader.readVarInt();
		this.userId = reader.readInt();
		// The slot is stored by ordinal, so reordering PlayerSlot changes how stored values are
		// read.
		this.slot = PlayerSlot.values()[reader.readVarInt()];
		this.achievements = reader.readObjectSet();
		this.country = reader.readString();
		this.level = reader.readVarInt();

		if (reader.readFlag()) {
			this.ip = reader.readString();
		}

		if (reader.readFlag()) {
			this.clan = reader.readString();
		}
	}

	public Player2(String name, int userId, String country) {
		this(name, PlayerSlot.PLAYER_1, userId, new LinkedHashSet(), country, 0, NO_TIME, null, null);
		// Overrides the online flag set by the delegated constructor.
		this.online = false;
	}

	public Player2(String name, PlayerSlot slot, int userId,
		Set achievements, String country, int level, long lastSeen,
		String ip, String clan) {
		this.online = true;
		this.name = name;
		this.slot = slot;
		this.userId = userId;
		this.achievements = achievements;
		this.country = country;
		this.level = level;
		this.lastSeen = lastSeen;
		this.ip = ip;
		this.clan = clan;
	}

	public Player2(PlayerSlot slot) {
		// Players created from a slot have no hub ID and the country "anon".
		this(Lookup.getName(slot), slot, NONE, new LinkedHashSet(), "anon", 0, NO_TIME, null, null);
	}

	public static final long NO_TIME = -1L;

// Operations

	/**
	 * Returns the sum of the points of all achievements earned by this user.
	 */
	public int getAchievementScore() {
		int score = 0;
		for (Iterator iterator = achievements.iterator(); iterator.hasNext();) {
			// Each element is cast to Rule. An empty set scores 0.
			score += ((Rule)iterator.next()).points;
		}
		return score;
	}

	/**
	 * Returns whether this player has no hub ID.
	 */
	public boolean isGuest() {
		if (userId == NONE) {
			return true;
		}
		return false;
	}

// Chat throttling

	public boolean tryConsumeMessage() {
		// The list is created on first use.
		if (messageTimes == null) {
			messageTimes = new LinkedList<>();
		}

		double clockTime = MathUtil.clockSeconds();
		if (clockTime < throttleUntil) {
			return false;
		}

		// Drops timestamps older than 5 seconds.
		while (!messageTimes.isEmpty() && 5.0d + messageTimes.getFirst() < clockTime) {
			messageTimes.removeFirst();
		}

		// Up to 8 messages are allowed per 5-second window. One more refuses all messages for 30
		// seconds.
		if (messageTimes.size() < 8) {
			messageTimes.addLast(MathUtil.clockSeconds());
			return true;
		}
		throttleUntil = clockTime + 30.0d;
		return false;
	}

// Serialization

	public void write(Writer writer) throws IOException {
		writer.writeString(name);
		writer.writeCompactInt(channel);
		writer.writeInt(userId);
		writer.writeCompactInt(slot.ordinal());
		writer.writeStringSet(achievements);
		writer.writeString(country);
		writer.writeCompactInt(level);
		// A presence flag comes before each optional string so that null survives a round trip.
		writer.writeBoolean(ip != null);
		if (ip != null) {
			writer.writeString(ip);
		}
		writer.writeBoolean(clan != null);
		if (clan != null) {
			writer.writeString(clan);
		}
	}

}
