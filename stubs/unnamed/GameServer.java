package unnamed;

/*
 * A stand-in for the game server, not the real one. It lets the client's online code run on this
 * machine: it listens on 127.0.0.1 and speaks the client's own protocol, built from the project's
 * classes (SerializerRegistry through EncodedObject, the message classes, AbstractNetwork and
 * ClientConnection on the accepting side, KeepAliveMonitor), so ids and codecs match by
 * construction. Its Game.instance is this headless Game, as the message readers need one.
 * It keeps everything in memory for as long as it runs: accounts (a registered name's first
 * log-in registers it with its password), bans, the message of the day, rooms, challenge scores
 * with their replays. Staff are the registered names of the system property cultris.staff
 * (comma separated); the message of the day it starts with is -Dcultris.motd. The match
 * phases of a room are Room's own (tick, countdown, game over), run here against one SoloPlayer
 * per member, fed by the events the members send.
 *
 * Start: java -cp target/classes unnamed.GameServer [PORT] (else -Dcultris.port, else
 * Strings.serverPort; 0 takes a free port); it prints "GameServer listening on 127.0.0.1:PORT".
 * The client is pointed at it with -Dcultris.server=127.0.0.1:PORT.
 */

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public final class GameServer extends Game {

	public static final String PORT_PROPERTY = "cultris.port";
	public static final String STAFF_PROPERTY = "cultris.staff";
	/** The message of the day it starts with (staff change it from the lobby's chat). */
	public static final String MOTD_PROPERTY = "cultris.motd";
	/** Staff may warn, kick and ban lower ranks (RankUtils.outranks needs 5) and edit the MOTD (above 7). */
	public static final int STAFF_LEVEL = 9;
	/** A room nobody is in is closed after this many seconds. */
	public static final double EMPTY_ROOM_SECONDS = 5.0;

	/**
	 * The accepting side: one ClientConnection and one KeepAliveMonitor per socket. Sockets come
	 * from the accept thread and are taken on in the Clock's thread, which does everything else.
	 */
	static final class Network extends AbstractNetwork {
		final LinkedBlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
		final Map<Integer, KeepAliveMonitor> monitors = new HashMap<>();

		public void onPacket(int connectionId, Writable packet) {
			KeepAliveMonitor monitor = monitors.get(connectionId);
			if (monitor != null) {
				monitor.onPacket(packet);
			}
			if (packet instanceof LongValue || packet instanceof LongValue2) {
				return;
			}
			notifyListeners(connectionId, packet);
		}

		public boolean onFrame(float dt) throws Exception {
			Socket socket;
			while ((socket = accepted.poll()) != null) {
				ClientConnection connection = new ClientConnection(this, socket);
				monitors.put(connection.connectionId, new KeepAliveMonitor(this, connection.connectionId));
			}
			for (KeepAliveMonitor monitor : new ArrayList<>(monitors.values())) {
				ClientConnection connection = (ClientConnection) connections.get(monitor.getConnectionId());
				if (connection == null) {
					monitors.remove(monitor.getConnectionId());
				} else if (!monitor.checkAlive()) {
					connection.close();
				}
			}
			return false;
		}

		/** A connection that is already gone is skipped. */
		public void send(int connectionId, Writable packet) {
			if (connections.containsKey(connectionId)) {
				super.send(connectionId, packet);
			}
		}
	}

	static final class Account {
		final int userId;
		final String password;
		final Set achievements = new LinkedHashSet();

		Account(int userId, String password) {
			this.userId = userId;
			this.password = password;
		}
	}

	static final class Ban {
		final long until;
		final ResultCode code;

		Ban(long until, ResultCode code) {
			this.until = until;
			this.code = code;
		}
	}

	/** A player's best score in one challenge, with the replay it was played in. */
	static final class Score {
		int userId;
		String name;
		String country;
		float value;
		float second;
		int replayId;
	}

	/**
	 * A room as the server runs it: Room's own match phases, one SoloPlayer per member, and every
	 * packet it sends goes to all its members (RoomBase.sendPacket -> dispatch).
	 */
	final class ServerRoom extends RoomBase {
		double emptySince = MathUtil.clockSeconds();
		ItemState announced;

		ServerRoom(ReplayHeader header, Player2 creator, int order) {
			super(header.mode, true, header.verified, !header.ranked, header.lines, header.level, creator.userId, false, false, false,
					header.playerName, creator.country, order);
			this.order = order;
			this.name = creator.name;
			this.tag = "";
		}

		public void addPlayer(Player2 player, boolean flag, String text, Callback callback) {
			Player old = players.remove(player);
			if (old != null) {
				old.detach();
			}
			players.put(player, new SoloPlayer(player, this, PlayerState.PREVIEWING));
			sendPacket(new PlayerJoinEvent(player, false));
		}

		public void removePlayer(Player2 player, Callback callback) {
			if (!players.containsKey(player)) {
				return;
			}
			// Sent while the player is still a member, so that it reaches him too.
			sendPacket(new TrackRef(player));
			players.remove(player).detach();
			allowedPlayers.remove(player);
			if (players.isEmpty()) {
				emptySince = MathUtil.clockSeconds();
			}
		}

		/**
		 * An event a member sent: the mirrors follow it, then everyone in the room gets it, the
		 * sender included. Room commands are the creator's or staff's (RankUtils.canOccupy), as
		 * GameRoom checks them on the client.
		 */
		public void onEvent(Writable event) {
			if (event instanceof StateMessage) {
				Player2 player = ((StateMessage) event).player;
				if (!playerCounters.containsKey(player)) {
					playerCounters.put(player, 0);
				}
			} else if (event instanceof SlotEvent && !command((SlotEvent) event)) {
				return;
			}
			try {
				broadcast(event);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			sendPacket(event);
		}

		private boolean command(SlotEvent event) {
			if (!RankUtils.canOccupy(event.player, this)) {
				return false;
			}
			switch (event.command) {
			case ENABLE_AUTO_SLOT_ASSIGNMENT:
				openJoin = true;
				break;
			case DISABLE_AUTO_SLOT_ASSIGNMENT:
				openJoin = false;
				break;
			case START_AUTOROUNDS:
				startEnabled = true;
				startRequested = false;
				break;
			case STOP_AUTOROUNDS:
				startEnabled = false;
				break;
			case START_SINGLE_ROUND:
				if (state == MatchState.GAME_OVER || state == MatchState.EMPTY) {
					startRequested = true;
				}
				break;
			case RESET_SCORES:
				for (Player2 player : new ArrayList<>(playerCounters.keySet())) {
					playerCounters.put(player, 0);
				}
				for (Team team : new ArrayList<>(scores.keySet())) {
					scores.put(team, 0);
				}
				break;
			case ASSIGN_SLOT:
				allowedPlayers.add(event.slot);
				break;
			case UNASSIGN_SLOT:
				allowedPlayers.remove(event.slot);
				break;
			case FORCE_CLOSE_ROOM:
				closeRoom(this);
				return false;
			default:
				break;
			}
			return true;
		}

		public void onDispose() {
		}

		/** The client's ItemState carries the joined count. */
		public int getJoinedCount() {
			return countJoinedPlayers();
		}
	}

	private final Network net;
	private final Set<String> staff = new HashSet<>();
	private final Map<Integer, List<Player2>> sessions = new HashMap<>();
	private final Map<Player2, Integer> connectionOf = new HashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Ban> bans = new HashMap<>();
	private final Map<String, Long> kickedHosts = new HashMap<>();
	private final Map<Player2, Challenge> challengesPlayed = new HashMap<>();
	private final Map<String, List<Score>> records = new HashMap<>();
	private final Map<Integer, byte[]> replays = new HashMap<>();
	private String motd = System.getProperty(MOTD_PROPERTY, "Welcome to the stand-in game server.");
	private int nextChannel = 1;
	private int nextRoom = 1;
	private int nextUserId = 1;
	private int nextReplayId = 1;

	public GameServer(Collection<String> staffNames) {
		super(new Network());
		this.net = (Network) this.network;
		for (String name : staffNames) {
			if (!name.trim().isEmpty()) {
				this.staff.add(name.trim().toLowerCase());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, Strings.serverPort);
		GameServer server = new GameServer(Arrays.asList(System.getProperty(STAFF_PROPERTY, "").split(",")));
		Game.instance = server;
		server.run(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
	}

	/**
	 * Accepts on the socket in a thread of its own and runs the Clock in this one, forever.
	 */
	public void run(final ServerSocket listener) throws Exception {
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						net.accepted.add(listener.accept());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "GameServer accept");
		acceptor.setDaemon(true);
		acceptor.start();
		Clock.resetClock();
		this.net.connect();
		Clock.add(new GameListener() {
			public boolean isOn() {
				return false;
			}

			public boolean onFrame(float dt) {
				housekeeping();
				return false;
			}
		});
		System.out.println("GameServer listening on 127.0.0.1:" + listener.getLocalPort());
		while (true) {
			Clock.update();
			Thread.sleep(2);
		}
	}

	/** Closes rooms that stayed empty, and tells the lobby when a room's occupancy changed. */
	private void housekeeping() {
		for (Object o : new ArrayList(this.outgoing.values())) {
			ServerRoom room = (ServerRoom) o;
			if (room.players.isEmpty() && MathUtil.clockSeconds() > room.emptySince + EMPTY_ROOM_SECONDS) {
				closeRoom(room);
				continue;
			}
			ItemState now = new ItemState(room);
			if (!now.isSameAs(room.announced)) {
				room.announced = now;
				sendToAll(now);
			}
		}
	}

	// ------------------------------------------------------------------ dispatch

	public void onPacket(int connection, Writable packet) {
		try {
			handle(connection, packet);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void handle(int connection, Writable packet) {
		if (packet instanceof Handshake) {
			// Any key and version are accepted.
			this.net.send(connection, new IntMessage(0));
		} else if (packet instanceof IntSetting) {
			// The connection is gone (AbstractNetwork.disconnectClient).
			for (Player2 player : new ArrayList<>(sessionsOf(connection))) {
				leave(player);
			}
			this.sessions.remove(connection);
			this.net.monitors.remove(connection);
		} else if (packet instanceof StateRecord) {
			login(connection, (StateRecord) packet);
		} else if (packet instanceof TypedCount) {
			TypedCount logout = (TypedCount) packet;
			if (owns(connection, logout.itemType)) {
				this.net.send(connection, new ResourceAmount(logout.itemType, ResultCode.OK, logout.quantity));
				leave(logout.itemType);
			}
		} else if (packet instanceof OptionalRefEntry) {
			OptionalRefEntry chat = (OptionalRefEntry) packet;
			if (owns(connection, chat.primary) && chat.primary.tryConsumeMessage()) {
				sendToAll(chat);
			}
		} else if (packet instanceof TypedName) {
			TypedName change = (TypedName) packet;
			if (owns(connection, change.type) && RankUtils.isTopRank(change.type)) {
				this.motd = change.name;
				sendToAll(change);
			}
		} else if (packet instanceof TransferRecord) {
			punish(connection, (TransferRecord) packet);
		} else if (packet instanceof ReplayHeader) {
			createRoom(connection, (ReplayHeader) packet);
		} else if (packet instanceof TypedPayload) {
			inRoom(connection, (TypedPayload) packet);
		} else if (packet instanceof ItemRef) {
			details(connection, (ItemRef) packet);
		} else if (packet instanceof PlayerRecord) {
			PlayerRecord presence = (PlayerRecord) packet;
			if (owns(connection, presence.owner)) {
				if (presence.challenge == null) {
					this.challengesPlayed.remove(presence.owner);
				} else {
					this.challengesPlayed.put(presence.owner, presence.challenge);
				}
			}
		} else if (packet instanceof TypedSlot) {
			ranking(connection, (TypedSlot) packet);
		} else if (packet instanceof PieceSnapshot) {
			submitScore(connection, (PieceSnapshot) packet);
		} else if (packet instanceof IntPair2) {
			IntPair2 request = (IntPair2) packet;
			byte[] replay = this.replays.get(request.rowIndex);
			if (replay != null) {
				this.net.send(connection, new DataMessage(request.columnIndex, replay));
			}
		} else if (packet instanceof ModifierMessage) {
			ModifierMessage achievement = (ModifierMessage) packet;
			if (owns(connection, achievement.itemType)) {
				achievement.itemType.achievements.add(achievement.achievement);
				sendToAll(achievement);
			}
		} else {
			System.out.println("GameServer: ignored " + packet.getClass().getSimpleName() + " from connection " + connection);
		}
	}

	// ------------------------------------------------------------------ players

	private void login(int connection, StateRecord request) {
		PropertyEntry entry = request.state;
		String name = entry.guest ? entry.name : entry.login;
		String host = this.net.getClientAddress(connection);
		ResultCode refused = banned("name:" + name);
		if (refused == null) {
			refused = banned("host:" + host);
		}
		Account account = null;
		if (refused == null && !entry.guest) {
			account = this.accounts.get(name);
			if (account == null) {
				account = new Account(this.nextUserId++, entry.password);
				this.accounts.put(name, account);
			} else if (!account.password.equals(entry.password)) {
				refused = ResultCode.PASSWORD_OR_USER_WRONG;
			} else if (getOnline(account.userId) != null) {
				refused = ResultCode.ALREADY_LOGGED_IN;
			}
		}
		if (refused != null) {
			this.net.send(connection, new ClassEntry(null, refused, request.score, false, null, null, null));
			return;
		}
		Player2 player = account == null
				? new Player2(name, entry.slot, Player2.NONE, new LinkedHashSet(), "anon", 0, Player2.NO_TIME, null, null)
				: new Player2(name, entry.slot, account.userId, account.achievements, "anon",
						this.staff.contains(name.toLowerCase()) ? STAFF_LEVEL : 0, Player2.NO_TIME, null, null);
		player.channel = this.nextChannel++;
		this.incoming.put(player.channel, player);
		this.connectionOf.put(player, connection);
		if (!this.sessions.containsKey(connection)) {
			this.sessions.put(connection, new ArrayList<Player2>());
		}
		this.sessions.get(connection).add(player);
		this.net.send(connection, new ClassEntry(player, ResultCode.OK, request.score, true,
				new ArrayList(this.incoming.values()), new ArrayList(this.outgoing.values()), this.motd));
		PlayerJoinEvent joined = new PlayerJoinEvent(player, false);
		for (Integer other : loggedIn()) {
			if (other != connection) {
				this.net.send(other, joined);
			}
		}
	}

	/** A player logs out or loses his connection: out of his rooms, then off the lobby's list. */
	private void leave(Player2 player) {
		for (Object room : new ArrayList(this.outgoing.values())) {
			((ServerRoom) room).removePlayer(player, null);
		}
		this.challengesPlayed.remove(player);
		this.incoming.remove(player.channel);
		Integer connection = this.connectionOf.remove(player);
		sessionsOf(connection).remove(player);
		player.online = false;
		sendToAll(new TrackRef(player));
	}

	private void punish(int connection, TransferRecord record) {
		if (!owns(connection, record.source) || record.target == null) {
			return;
		}
		boolean warnOrKick = record.kind == PunishmentType.WARNING || record.kind == PunishmentType.KICKED;
		if (warnOrKick ? !RankUtils.hasHigherRank(record.source, record.target) : !RankUtils.outranks(record.source, record.target)) {
			return;
		}
		sendToAll(record);
		if (record.kind == PunishmentType.WARNING) {
			return;
		}
		final Integer target = this.connectionOf.get(record.target);
		String host = this.net.getClientAddress(target);
		this.kickedHosts.put(host, System.currentTimeMillis());
		long hour = 3600000L;
		switch (record.kind) {
		case BANNED_HOUR:
		case BANNED_HOST_HOUR:
			ban(record, host, hour, ResultCode.PLAYER_IS_BANNED_HOUR_REMAINING);
			break;
		case BANNED_DAY:
		case BANNED_HOST_DAY:
			ban(record, host, 24 * hour, ResultCode.PLAYER_IS_BANNED_DAY_REMAINING);
			break;
		case BANNED_WEEK:
		case BANNED_HOST_WEEK:
			ban(record, host, 7 * 24 * hour, ResultCode.PLAYER_IS_BANNED_WEEK_REMAINING);
			break;
		case BANNED_MONTH:
		case BANNED_HOST_MONTH:
			ban(record, host, 30 * 24 * hour, ResultCode.PLAYER_IS_BANNED_MONTH_REMAINING);
			break;
		case BANNED_FOREVER:
		case BANNED_HOST_FOREVER:
			ban(record, host, Long.MAX_VALUE / 2, ResultCode.PLAYER_IS_BANNED_FOREVER_REMAINING);
			break;
		default:
			break;
		}
		// The target's client disconnects itself on the notice; a client that does not is closed
		// a moment later.
		Clock.schedule(new Runnable() {
			public void run() {
				ClientConnection c = (ClientConnection) net.connections.get(target);
				if (c != null) {
					c.close();
				}
			}
		}, 2.0);
	}

	private void ban(TransferRecord record, String host, long millis, ResultCode code) {
		// BanDialog sends BANNED_* when "Ban all users connecting from the same IP address" is
		// checked, BANNED_HOST_* when it is not.
		boolean byHost = !record.kind.name().startsWith("BANNED_HOST_");
		this.bans.put(byHost ? "host:" + host : "name:" + record.target.name, new Ban(System.currentTimeMillis() + millis, code));
	}

	private ResultCode banned(String key) {
		Ban ban = this.bans.get(key);
		if (ban == null) {
			return null;
		}
		if (ban.until < System.currentTimeMillis()) {
			this.bans.remove(key);
			return null;
		}
		return ban.code;
	}

	private void details(int connection, ItemRef request) {
		Player2 target = request.itemType;
		if (target == null) {
			return;
		}
		RoomBase playingIn = null;
		for (Object room : this.outgoing.values()) {
			if (((RoomBase) room).players.containsKey(target)) {
				playingIn = (RoomBase) room;
			}
		}
		long kicked = 0L;
		Integer targetConnection = this.connectionOf.get(target);
		if (targetConnection != null && this.net.connections.containsKey(targetConnection)) {
			Long at = this.kickedHosts.get(this.net.getClientAddress(targetConnection));
			kicked = at == null ? 0L : System.currentTimeMillis() - at;
		}
		// The client reads the rank (seed), country (subtitle), name (label), room, challenge and
		// the same-host kick time; the other fields carry the player's level, achievement count
		// and score.
		this.net.send(connection, new UnitData(request.slotIndex, target.getAchievementScore(), target.isGuest() ? 0 : overallRank(target.userId),
				target.achievements.size(), recordCount(target.userId), target.level, 0f, 0f, target.name, RankUtils.describeRank(target),
				target.country, target.name, playingIn, this.challengesPlayed.get(target), kicked));
	}

	// ------------------------------------------------------------------ rooms

	private void createRoom(int connection, ReplayHeader header) {
		Player2 creator = null;
		for (Player2 player : sessionsOf(connection)) {
			if (creator == null || player.name.equals(header.sourceName)) {
				creator = player;
			}
		}
		if (creator == null) {
			return;
		}
		ServerRoom room = new ServerRoom(header, creator, this.nextRoom++);
		this.outgoing.put(room.order, room);
		// header.pieces carries the request's callback id (OnlineGame.createSession).
		this.net.send(connection, new EnumEntry(room, ResultCode.OK, header.pieces));
		sendToAll(new WrapperEntry(room));
	}

	private void closeRoom(ServerRoom room) {
		if (this.outgoing.remove(room.order) == null) {
			return;
		}
		sendToAll(new ObjectRefData(room));
		room.startTimer();
		for (Object player : room.players.values()) {
			((Player) player).detach();
		}
		room.players.clear();
	}

	private void inRoom(int connection, TypedPayload payload) {
		if (!(payload.objectType instanceof ServerRoom)) {
			return;
		}
		ServerRoom room = (ServerRoom) payload.objectType;
		Writable event = payload.payload;
		if (event instanceof TypedValueEntry) {
			TypedValueEntry join = (TypedValueEntry) event;
			if (owns(connection, join.type)) {
				// The reply carries the room as it is before the newcomer is in it.
				this.net.send(connection, new TypedPayload(room, new RoomUpdatePacket2(true, room, join.type, ResultCode.OK, join.value)));
				room.addPlayer(join.type, false, join.text, null);
			}
		} else if (event instanceof ChallengeScoreMessage) {
			ChallengeScoreMessage leave = (ChallengeScoreMessage) event;
			if (owns(connection, leave.player)) {
				boolean member = room.players.containsKey(leave.player);
				this.net.send(connection, new TypedPayload(room, new SlotMessage(leave.player, member ? ResultCode.OK : ResultCode.UNKNOWN, leave.score)));
				room.removePlayer(leave.player, null);
			}
		} else {
			for (Player2 player : sessionsOf(connection)) {
				if (room.players.containsKey(player)) {
					if (!(event instanceof OptionalRefEntry) || player.tryConsumeMessage()) {
						room.onEvent(event);
					}
					return;
				}
			}
		}
	}

	// ------------------------------------------------------------------ challenges

	private static boolean lowerIsBetter(Lang order) {
		return order == Lang.SHORTEST_TIME || order == Lang.LEAST_BLOCKS;
	}

	/** The value a challenge ranks by, from a submitted score (as ChallengeScreen.recordOf). */
	private static float measure(Lang order, PieceSnapshot score) {
		switch (order) {
		case SHORTEST_TIME:
		case LONGEST_TIME:
			return score.timeScale;
		case HIGHEST_BPM:
			return score.startX * 60f / score.timeScale;
		case MOST_TETRII:
			return score.offsetY;
		case MOST_LINES_CLEARED:
			return score.startY;
		case MOST_LINES_SENT:
			return score.orientation;
		case LEAST_BLOCKS:
			return score.startX;
		default:
			return 0f;
		}
	}

	private List<Score> recordsOf(final Challenge challenge) {
		List<Score> list = this.records.get(challenge.tag);
		if (list == null) {
			list = new ArrayList<>();
			this.records.put(challenge.tag, list);
		}
		return list;
	}

	private static Score find(List<Score> list, int userId) {
		for (Score score : list) {
			if (score.userId == userId) {
				return score;
			}
		}
		return null;
	}

	private void submitScore(int connection, PieceSnapshot submitted) {
		Player2 player = submitted.kind;
		Challenge challenge = submitted.pieceType;
		if (!owns(connection, player) || player.isGuest() || challenge == null) {
			return;
		}
		final boolean lower = lowerIsBetter(challenge.timeOrder);
		List<Score> list = recordsOf(challenge);
		Score score = find(list, player.userId);
		float value = measure(challenge.timeOrder, submitted);
		boolean hadRecord = score != null;
		float oldRecord = hadRecord ? score.value : 0f;
		if (!hadRecord || (lower ? value < score.value : value > score.value)) {
			if (!hadRecord) {
				score = new Score();
				score.userId = player.userId;
				list.add(score);
			} else {
				this.replays.remove(score.replayId);
			}
			score.name = player.name;
			score.country = player.country;
			score.value = value;
			score.second = measure(challenge.mode, submitted);
			score.replayId = this.nextReplayId++;
			this.replays.put(score.replayId, submitted.extraData);
			list.sort(new Comparator<Score>() {
				public int compare(Score a, Score b) {
					return lower ? Float.compare(a.value, b.value) : Float.compare(b.value, a.value);
				}
			});
		}
		// flags carries the callback id (OnlineGame.sendBytes).
		this.net.send(connection, new RoomUpdatePacket(submitted.flags, hadRecord ? 1 : 0, list.indexOf(score) + 1, oldRecord));
	}

	private void ranking(int connection, TypedSlot request) {
		if (request.slotType == null) {
			return;
		}
		List<Score> list = recordsOf(request.slotType);
		List<RankingEntry> entries = new ArrayList<>();
		for (Score score : list) {
			entries.add(new RankingEntry(score.userId, score.name, score.country, score.value, score.second, score.replayId));
		}
		Score own = request.itemRef == null || request.itemRef.isGuest() ? null : find(list, request.itemRef.userId);
		this.net.send(connection, new RankingResult(request.slotIndex, own == null ? 0 : list.indexOf(own) + 1, own == null ? 0f : own.value, entries));
	}

	private int recordCount(int userId) {
		int count = 0;
		for (List<Score> list : this.records.values()) {
			if (find(list, userId) != null) {
				count++;
			}
		}
		return count;
	}

	/** 1 + the accounts holding records in more challenges; 0 for an account without any. */
	private int overallRank(int userId) {
		int own = recordCount(userId);
		if (own == 0) {
			return 0;
		}
		int rank = 1;
		for (Account account : this.accounts.values()) {
			if (recordCount(account.userId) > own) {
				rank++;
			}
		}
		return rank;
	}

	// ------------------------------------------------------------------ helpers

	private List<Player2> sessionsOf(Integer connection) {
		List<Player2> list = connection == null ? null : this.sessions.get(connection);
		return list == null ? new ArrayList<Player2>() : list;
	}

	private boolean owns(int connection, Player2 player) {
		return player != null && Integer.valueOf(connection).equals(this.connectionOf.get(player));
	}

	private List<Integer> loggedIn() {
		List<Integer> list = new ArrayList<>();
		for (Map.Entry<Integer, List<Player2>> e : this.sessions.entrySet()) {
			if (!e.getValue().isEmpty()) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	private void sendToAll(Writable packet) {
		for (Integer connection : loggedIn()) {
			this.net.send(connection, packet);
		}
	}

	private Player2 getOnline(int userId) {
		for (Object player : this.incoming.values()) {
			if (((Player2) player).userId == userId) {
				return (Player2) player;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ Game

	/** Everything a room sends goes to each connection that has a player in it, once. */
	public void dispatch(RoomBase room, Writable packet) {
		Set<Integer> members = new LinkedHashSet<>();
		for (Object player : room.players.keySet()) {
			Integer connection = this.connectionOf.get(player);
			if (connection != null) {
				members.add(connection);
			}
		}
		for (Integer connection : members) {
			this.net.send(connection, new TypedPayload(room, packet));
		}
	}

	public void send(Writable packet) {
		sendToAll(packet);
	}

	public Player2 getById(int channel) {
		Player2 player = (Player2) this.incoming.get(channel);
		if (player == null) {
			throw new RuntimeException("No player " + channel);
		}
		return player;
	}

	/** Online players first, then the registered accounts it knows (offline). */
	public Player2 getAccount(int userId) {
		Player2 player = super.getAccount(userId);
		if (player != null || userId == Player2.NONE) {
			return player;
		}
		for (Map.Entry<String, Account> e : this.accounts.entrySet()) {
			if (e.getValue().userId == userId) {
				Player2 offline = new Player2(e.getKey(), userId, "anon");
				offline.achievements = e.getValue().achievements;
				return offline;
			}
		}
		return null;
	}

	public Collection<Player2> getAll() {
		return this.incoming.values();
	}

	public LinkedHashMap getEntries() {
		return this.outgoing;
	}

	/** No local sessions: the server plays no slot. */
	public Player2 getSession(PlayerSlot slot) {
		return null;
	}

	public boolean contains(Player2 player) {
		return false;
	}

	public boolean isActive() {
		return true;
	}

	public boolean isReady() {
		return false;
	}

	public boolean isOpen() {
		return false;
	}

	public boolean isClosed() {
		return false;
	}

	// Requests only a client makes.

	public void sendPacket(Player2 player, Callback callback) {
		throw new UnsupportedOperationException("client side");
	}

	public void requestData(int id, Callback callback) {
		throw new UnsupportedOperationException("client side");
	}

	public void sendWithPayload(Player2 player, Challenge challenge, Callback callback) {
		throw new UnsupportedOperationException("client side");
	}

	public void sendBytes(Player2 player, Challenge challenge, float time, int locks, float tetrii, int lines, int sent, byte[] replay, Callback callback) {
		throw new UnsupportedOperationException("client side");
	}

	public void request(PropertyEntry entry, Callback callback) {
		throw new UnsupportedOperationException("client side");
	}

	public void createSession(String title, String text, Rules rules, boolean teams, boolean hidden, int a, int b, Player2 player, Callback callback) {
		throw new UnsupportedOperationException("client side");
	}

	public void update(Player2 player, Callback callback) {
		throw new UnsupportedOperationException("client side");
	}
}
