/*
 * Network client side of the game. Each request sends a packet carrying a key from one of six
 * callback registries and schedules a task that fails the callback with TIMEOUT if it is still
 * registered after 5.0. onPacket completes a request by removing the callback named by the reply,
 * and keeps the player map (incoming, by channel), the room map (outgoing, by order) and the
 * per-slot sessions in line with server packets before broadcasting them. initialized, set by the
 * server's IntMessage and cleared by disconnect, gates most requests; disconnect also fails
 * pending callbacks and empties all three maps.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class OnlineGame extends Game
{
	/**
	 * Pending update() calls, answered by UnitData matched on its slot field.
	 */
	private CallbackRegistry messageCallbacks;
	/**
	 * Pending sendPacket and request calls, answered by ClassEntry (flags) or ResourceAmount
	 * (amount).
	 */
	private CallbackRegistry joinCallbacks;
	/**
	 * Pending sendWithPayload calls, answered by RankingResult matched on playerId.
	 */
	private CallbackRegistry playerCallbacks;
	/**
	 * Pending sendBytes calls, answered by RoomUpdatePacket matched on roomId.
	 */
	private CallbackRegistry roomCallbacks;
	/**
	 * Pending requestData calls, answered by DataMessage matched on type.
	 */
	private CallbackRegistry gameCallbacks;
	/**
	 * Pending createSession calls, answered by EnumEntry matched on count.
	 */
	private CallbackRegistry lobbyCallbacks;
	/**
	 * Signed-in session per PlayerSlot: added by a successful ClassEntry, removed by a successful
	 * ResourceAmount, cleared on disconnect.
	 */
	private LinkedHashMap modeSessions;
	/**
	 * Set by IntSetting and kept true by the |= there; while true, isClosed reports true.
	 */
	private boolean updateDeferred;
	/**
	 * These flags are volatile because UpdateCheckThread writes them while the game thread reads
	 * them.
	 */
	private volatile boolean updateAvailable;
	private volatile boolean forcedUpdate;
	private volatile boolean recommendedUpdate;
	/**
	 * Hash from the update server; verifyHash needs it set first.
	 */
	private volatile String expectedHash;
	/**
	 * True from the server's IntMessage until disconnect; isActive returns it, and requests that
	 * check it fail early when it is false.
	 */
	private boolean initialized;

	public OnlineGame(final String host) {
		super(new Connection(host));
		this.messageCallbacks = new CallbackRegistry();
		this.joinCallbacks = new CallbackRegistry();
		this.playerCallbacks = new CallbackRegistry();
		this.roomCallbacks = new CallbackRegistry();
		this.gameCallbacks = new CallbackRegistry();
		this.lobbyCallbacks = new CallbackRegistry();
		this.modeSessions = new LinkedHashMap();
	}

	/**
	 * Wraps the event with its room in a TypedPayload; onPacket hands incoming TypedPayload
	 * contents to their room the same way.
	 */
	@Override
	public void dispatch(final RoomBase room, final Writable event) {
		this.send(new TypedPayload(room, event));
	}

	/**
	 * Static accessors give UpdateCheckThread and UpdateCheckResultTask access to the private
	 * update fields.
	 */
	public static boolean isForcedUpdate(final OnlineGame onlineGame) {
		return onlineGame.forcedUpdate;
	}

	/**
	 * True when this check recommended an update or Lookup holds a nonzero "uda" value.
	 */
	@Override
	public boolean isReady() {
		if (this.recommendedUpdate) return true;
		if (Lookup.getInt("uda") != 0) return true;
		return false;
	}

	@Override
	public boolean isActive() {
		return this.initialized;
	}

	@Override
	public boolean isClosed() {
		// True after a deferral request, a forced update found by this check, or a nonzero "udf"
		// value in Lookup.
		if (this.updateDeferred) return true;
		if (this.forcedUpdate) return true;
		return Lookup.getInt("udf") != 0;
	}

	public void startUpdateCheck() {
		final UpdateCheckThread thread = new UpdateCheckThread(this);
		// Priority 10 is Thread.MAX_PRIORITY; as a daemon the thread does not keep the JVM alive.
		thread.setPriority(10);
		thread.setDaemon(true);
		thread.start();
	}

	public static boolean setForcedUpdate(final OnlineGame onlineGame, final boolean forcedUpdate) {
		return onlineGame.forcedUpdate = forcedUpdate;
	}

	public static String setExpectedHash(final OnlineGame onlineGame, final String expectedHash) {
		return onlineGame.expectedHash = expectedHash;
	}

	@Override
	public Player2 getById(final int n) {
		final Player2 player2;
		// Looks the player up by channel and throws RuntimeException instead of returning null.
		if ((player2 = (Player2)this.incoming.get(n)) != null) return player2;
		throw new RuntimeException();
	}

	@Override
	public void createSession(final String s, final String s2, final Rules itemType, final boolean b, final boolean b2, final int n, final int n2, final Player2 player2, final Callback callback) {
		// When not connected nothing is sent, and a non-null callback gets CONNECTION_LOST through
		// the Clock.
		if (!this.isActive()) {
			if (callback != null) {
				Clock.schedule(new Runnable() {
					@Override
					public void run() {
						callback.onChange(null, ResultCode.CONNECTION_LOST);
					}
				});
			}
			return;
		}
		try {
			// The key returned by register travels in the packet; onPacket removes the callback by
			// the matching field of the reply.
			this.send(new ReplayHeader(s, s2, itemType, b, b2, n, n2, this.lobbyCallbacks.register(callback), player2));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// After the 5.0 delay this fails the callback with TIMEOUT only if no reply has removed
		// it; a reply arriving later finds no callback.
		Clock.schedule(new Runnable() {
			@Override
			public void run() {
				if (getLobbyCallbacks(OnlineGame.this).contains(callback)) {
					getLobbyCallbacks(OnlineGame.this).unregister(callback);
					if (callback != null) {
						callback.onChange(null, ResultCode.TIMEOUT);
					}
				}
			}
		}, 5.0);
	}

	public static CallbackRegistry getLobbyCallbacks(final OnlineGame onlineGame) {
		return onlineGame.lobbyCallbacks;
	}

	/**
	 * Handles each server packet by type. A reply removes its callback before calling it, so the
	 * timeout task no longer sees it; a reply whose callback is gone is not broadcast, except a
	 * successful ClassEntry.
	 */
	public void onPacket(final int integer, final Writable obj) {
		if (obj instanceof IntMessage) {
			// The server's IntMessage marks the connection usable; listeners get an EmptyPacket
			// rather than the message.
			this.initialized = true;
			this.broadcast(new EmptyPacket());
			return;
		}
		if (obj instanceof TransferRecord) {
			final TransferRecord transferRecord = (TransferRecord)obj;
			// Bans and kicks end the connection only when the target is one of this client's own
			// sessions; disconnect empties outgoing, so the loop below then finds no room and the
			// record is broadcast.
			if (this.modeSessions.containsValue(transferRecord.target)) {
				switch (transferRecord.kind) {
					case BANNED_DAY:
					case BANNED_HOST_DAY: {
						this.disconnect(true, ResultCode.PLAYER_IS_BANNED_DAY_REMAINING);
						break;
					}
					case BANNED_FOREVER:
					case BANNED_HOST_FOREVER: {
						this.disconnect(true, ResultCode.PLAYER_IS_BANNED_FOREVER_REMAINING);
						break;
					}
					case BANNED_HOUR:
					case BANNED_HOST_HOUR: {
						this.disconnect(true, ResultCode.PLAYER_IS_BANNED_HOUR_REMAINING);
						break;
					}
					case BANNED_MONTH:
					case BANNED_HOST_MONTH: {
						this.disconnect(true, ResultCode.PLAYER_IS_BANNED_MONTH_REMAINING);
						break;
					}
					case BANNED_WEEK:
					case BANNED_HOST_WEEK: {
						this.disconnect(true, ResultCode.PLAYER_IS_BANNED_WEEK_REMAINING);
						break;
					}
					case KICKED: {
						this.disconnect(true, ResultCode.PLAYER_WAS_KICKED);
						break;
					}
				}
			}
			// The record goes to every room holding the target except where that player is
			// PREVIEWING; only if no room took it is it broadcast.
			boolean broadcast = false;
			final Iterator iterator = this.outgoing.values().iterator();
			while (iterator.hasNext()) {
				final RoomBase o = (RoomBase)iterator.next();
				final Player player2 = (Player)o.players.get(transferRecord.target);
				if (player2 != null) {
					if (player2.state == PlayerState.PREVIEWING) continue;
					o.onEvent(transferRecord);
					broadcast = true;
				}
			}
			if (!broadcast) {
				this.broadcast(obj);
			}
			return;
		}
		if (obj instanceof IntSetting) {
			final IntSetting intSetting = (IntSetting)obj;
			this.updateDeferred |= intSetting.enabled;
			// visible decides whether rooms and listeners get a ShutdownEvent before the state is
			// cleared.
			this.disconnect(intSetting.visible, ResultCode.CONNECTION_LOST);
			return;
		}
		if (obj instanceof UnitData) {
			final UnitData unitData = (UnitData)obj;
			final Callback callback = this.messageCallbacks.remove(unitData.slot);
			if (callback != null) {
				callback.onEvent(unitData);
				return;
			}
		}
		else if (obj instanceof RankingResult) {
			final RankingResult rankingResult = (RankingResult)obj;
			final Callback callback2 = this.playerCallbacks.remove(rankingResult.playerId);
			if (callback2 != null) {
				callback2.onEvent(rankingResult);
				return;
			}
		}
		else if (obj instanceof RoomUpdatePacket) {
			final RoomUpdatePacket roomUpdatePacket = (RoomUpdatePacket)obj;
			final Callback callback3 = this.roomCallbacks.remove(roomUpdatePacket.roomId);
			if (callback3 != null) {
				callback3.onEvent(roomUpdatePacket);
				return;
			}
		}
		else if (obj instanceof DataMessage) {
			final DataMessage dataMessage = (DataMessage)obj;
			final Callback callback4 = this.gameCallbacks.remove(dataMessage.type);
			if (callback4 != null) {
				callback4.onEvent(dataMessage);
				return;
			}
		}
		else if (obj instanceof ClassEntry) {
			final ClassEntry classEntry = (ClassEntry)obj;
			final Callback callback5 = this.joinCallbacks.remove(classEntry.flags);
			// On OK the session is stored by slot, and when hasChildren is set the player and room
			// maps are replaced by the server's lists.
			if (classEntry.kind == ResultCode.OK) {
				this.modeSessions.put(classEntry.selected.slot, classEntry.selected);
				if (classEntry.hasChildren) {
					this.incoming.clear();
					final Iterator iterator2 = classEntry.entries.iterator();
					while (iterator2.hasNext()) {
						final Player2 player3 = (Player2)iterator2.next();
						this.incoming.put(player3.channel, player3);
					}
					this.outgoing.clear();
					final Iterator iterator3 = classEntry.items.iterator();
					while (iterator3.hasNext()) {
						final RoomBase o2 = (RoomBase)iterator3.next();
						this.outgoing.put(o2.order, o2);
					}
				}
				if (callback5 != null) {
					callback5.onEvent(classEntry.selected);
				}
				// Listeners see a successful sign-in even when a callback already handled it.
				this.broadcast(obj);
				return;
			}
			// A failed sign-in passes its result code to the callback.
			if (callback5 != null) {
				callback5.onChange(null, classEntry.kind);
				return;
			}
		}
		else if (obj instanceof ResourceAmount) {
			final ResourceAmount resourceAmount = (ResourceAmount)obj;
			final Callback callback6 = this.joinCallbacks.remove(resourceAmount.amount);
			if (resourceAmount.kind == ResultCode.OK) {
				// A successful reply removes the slot's session from modeSessions.
				this.modeSessions.remove(resourceAmount.resource.slot);
				if (callback6 != null) {
					callback6.onEvent(resourceAmount.resource);
					return;
				}
			}
			else if (callback6 != null) {
				callback6.onChange(null, resourceAmount.kind);
				return;
			}
		}
		else if (obj instanceof EnumEntry) {
			final EnumEntry enumEntry = (EnumEntry)obj;
			final Callback callback7 = this.lobbyCallbacks.remove(enumEntry.count);
			if (enumEntry.kind == ResultCode.OK) {
				// A created room is stored under its order.
				this.outgoing.put(enumEntry.data.order, enumEntry.data);
				if (callback7 != null) {
					callback7.onEvent(enumEntry.data);
					return;
				}
			}
			else if (callback7 != null) {
				callback7.onChange(null, enumEntry.kind);
				return;
			}
		}
		else if (obj instanceof PlayerJoinEvent) {
			final PlayerJoinEvent playerJoinEvent = (PlayerJoinEvent)obj;
			// A channel already known keeps its stored Player2, and listeners get a new event
			// holding that stored instance with false.
			if (!this.incoming.containsKey(playerJoinEvent.player.channel)) {
				this.incoming.put(playerJoinEvent.player.channel, playerJoinEvent.player);
			}
			this.broadcast(new PlayerJoinEvent((Player2)this.incoming.get(playerJoinEvent.player.channel), false));
			return;
		}
		else if (obj instanceof TrackRef) {
			final TrackRef trackRef = (TrackRef)obj;
			// The player is marked offline before removal, so code still holding the object sees
			// it.
			trackRef.track.online = false;
			this.incoming.remove(trackRef.track.channel);
			this.broadcast(obj);
			return;
		}
		else if (obj instanceof WrapperEntry) {
			final WrapperEntry wrapperEntry = (WrapperEntry)obj;
			// Same reuse rule as PlayerJoinEvent, for rooms keyed by order.
			if (!this.outgoing.containsKey(wrapperEntry.inner.order)) {
				this.outgoing.put(wrapperEntry.inner.order, wrapperEntry.inner);
			}
			this.broadcast(new WrapperEntry((RoomBase)this.outgoing.get(wrapperEntry.inner.order)));
			return;
		}
		else if (obj instanceof ObjectRefData) {
			// The removed room is notified directly, so its order must be present in outgoing.
			final ObjectRefData objectRefData = (ObjectRefData)obj;
			((RoomBase)this.outgoing.remove(objectRefData.resource.order)).onEvent(objectRefData);
			this.broadcast(obj);
			return;
		}
		else if (obj instanceof TypedPayload) {
			final TypedPayload typedPayload = (TypedPayload)obj;
			// A payload with no target room throws rather than being dropped.
			if (typedPayload.objectType != null) {
				typedPayload.objectType.onEvent(typedPayload.payload);
				return;
			}
			throw new RuntimeException("Could not distribute " + typedPayload.payload + " to a room.");
		}
		else {
			if (obj instanceof ModifierMessage) {
				final ModifierMessage modifierMessage = (ModifierMessage)obj;
				// The achievement is recorded on the player, broadcast to all listeners, then sent
				// again inside each room containing the player; such rooms must be GameRoom
				// instances for the cast.
				modifierMessage.itemType.achievements.add(modifierMessage.achievement);
				this.broadcast(obj);
				final Iterator iterator4 = this.outgoing.values().iterator();
				while (iterator4.hasNext()) {
					final RoomBase o3 = (RoomBase)iterator4.next();
					if (o3.players.containsKey(modifierMessage.itemType)) {
						((GameRoom)o3).broadcast(modifierMessage);
					}
				}
				return;
			}
			// Any other packet type goes straight to listeners.
			this.broadcast(obj);
		}
	}

	/**
	 * Same request and timeout pattern as createSession with joinCallbacks and a TypedCount
	 * packet; login calls it with a null callback to end a slot's existing session.
	 */
	@Override
	public void sendPacket(final Player2 player2, final Callback callback) {
		if (!this.isActive()) {
			if (callback != null) {
				Clock.schedule(new Runnable() {
					@Override
					public void run() {
						callback.onChange(null, ResultCode.CONNECTION_LOST);
					}
				});
			}
			return;
		}
		try {
			this.send(new TypedCount(player2, this.joinCallbacks.register(callback)));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Clock.schedule(new Runnable() {
			@Override
			public void run() {
				if (getJoinCallbacks(OnlineGame.this).contains(callback)) {
					getJoinCallbacks(OnlineGame.this).unregister(callback);
					if (callback != null) {
						callback.onChange(null, ResultCode.TIMEOUT);
					}
				}
			}
		}, 5.0);
	}

	/**
	 * Same pattern with messageCallbacks; the UnitData reply carries the key as slot.
	 */
	@Override
	public void update(final Player2 player2, final Callback callback) {
		if (!this.isActive()) {
			if (callback != null) {
				Clock.schedule(new Runnable() {
					@Override
					public void run() {
						callback.onChange(null, ResultCode.CONNECTION_LOST);
					}
				});
			}
			return;
		}
		try {
			this.send(new ItemRef(this.messageCallbacks.register(callback), player2));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Clock.schedule(new Runnable() {
			@Override
			public void run() {
				if (getMessageCallbacks(OnlineGame.this).contains(callback)) {
					getMessageCallbacks(OnlineGame.this).unregister(callback);
					if (callback != null) {
						callback.onChange(null, ResultCode.TIMEOUT);
					}
				}
			}
		}, 5.0);
	}

	/**
	 * Sends without checking isActive; the RoomUpdatePacket reply is matched on roomId.
	 */
	@Override
	public void sendBytes(final Player2 player2, final Challenge itemType, final float n, final int n2, final float n3, final int n4, final int n5, final byte[] array, final Callback callback) {
		try {
			this.send(new PieceSnapshot(player2, itemType, n, n2, n3, n4, n5, array, this.roomCallbacks.register(callback)));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Clock.schedule(new Runnable() {
			@Override
			public void run() {
				if (getRoomCallbacks(OnlineGame.this).contains(callback)) {
					getRoomCallbacks(OnlineGame.this).unregister(callback);
					if (callback != null) {
						callback.onChange(null, ResultCode.TIMEOUT);
					}
				}
			}
		}, 5.0);
	}

	/**
	 * Also sends without an isActive check; the DataMessage reply is matched on its type field.
	 */
	@Override
	public void requestData(final int intField, final Callback callback) {
		try {
			this.send(new IntPair2(this.gameCallbacks.register(callback), intField));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Clock.schedule(new Runnable() {
			@Override
			public void run() {
				if (getGameCallbacks(OnlineGame.this).contains(callback)) {
					getGameCallbacks(OnlineGame.this).unregister(callback);
					if (callback != null) {
						callback.onChange(null, ResultCode.TIMEOUT);
					}
				}
			}
		}, 5.0);
	}

	@Override
	public Collection<Player2> getAll() {
		return this.incoming.values();
	}

	/**
	 * Returns the room map itself, so changes made by callers change this game's rooms.
	 */
	@Override
	public LinkedHashMap getEntries() {
		return this.outgoing;
	}

	public static boolean setRecommendedUpdate(final OnlineGame onlineGame, final boolean recommendedUpdate) {
		return onlineGame.recommendedUpdate = recommendedUpdate;
	}

	public static CallbackRegistry getRoomCallbacks(final OnlineGame onlineGame) {
		return onlineGame.roomCallbacks;
	}

	public static boolean isUpdateAvailable(final OnlineGame onlineGame) {
		return onlineGame.updateAvailable;
	}

	public static CallbackRegistry getPlayerCallbacks(final OnlineGame onlineGame) {
		return onlineGame.playerCallbacks;
	}

	/**
	 * Open means the update check announced an update of any kind.
	 */
	@Override
	public boolean isOpen() {
		return this.updateAvailable;
	}

	/**
	 * Compares the MD5 hex of the data with the hash from the update server; expectedHash is null
	 * until the check has stored it.
	 */
	public boolean verifyHash(final byte[] data) {
		return this.expectedHash.equals(MathUtil.md5Hex(data));
	}

	public static boolean setUpdateAvailable(final OnlineGame onlineGame, final boolean updateAvailable) {
		return onlineGame.updateAvailable = updateAvailable;
	}

	/**
	 * Walks PlayerSlot values in order and compares by identity. A null player returns false at
	 * the first slot without a session, since get gives null and null == null.
	 */
	@Override
	public boolean contains(final Player2 player) {
		final PlayerSlot[] values;
		for (int length = (values = PlayerSlot.values()).length, i = 0; i < length; ++i) {
			final PlayerSlot playerSlot = values[i];
			if (this.modeSessions.get(playerSlot) == player) {
				return player != null;
			}
		}
		return false;
	}

	public void login(final PlayerSlot playerSlot, final Callback callback) {
		final String token = ((Connection)this.network).getToken();
		// Signing in needs both an active connection and a token from the Connection.
		if (!this.isActive() || token == null) {
			if (callback != null) {
				Clock.schedule(new Runnable() {
					@Override
					public void run() {
						callback.onChange(null, ResultCode.CONNECTION_LOST);
					}
				});
			}
			return;
		}
		// log out any session already open for this slot first
		if (this.modeSessions.containsKey(playerSlot)) {
			this.sendPacket((Player2)this.modeSessions.get(playerSlot), null);
		}
		// Credentials come from Lookup under keys made of the slot code plus a suffix; the login
		// name is lower-cased.
		final String account = Lookup.getString(playerSlot.code + "a");
		final String login = Lookup.getString(playerSlot.code + "li").toLowerCase();
		final String password = Lookup.getString(playerSlot.code + "pw");
		final String uuid = Lookup.getString("uuid");
		// hasPages picks between the short account-based PropertyEntry and the form carrying
		// diagnostics, login and password.
		this.request(Lookup.hasPages(playerSlot) ? new PropertyEntry(playerSlot, account, uuid, token) : new PropertyEntry(playerSlot, Lookup.getDiagnostics(), login, password, uuid, token), callback);
	}

	/**
	 * Sends a StateRecord keyed in joinCallbacks, completed by a ClassEntry or ResourceAmount
	 * reply from that registry.
	 */
	@Override
	public void request(final PropertyEntry propertyEntry, final Callback callback) {
		if (!this.isActive()) {
			if (callback != null) {
				Clock.schedule(new Runnable() {
					@Override
					public void run() {
						callback.onChange(null, ResultCode.CONNECTION_LOST);
					}
				});
			}
			return;
		}
		try {
			this.send(new StateRecord(propertyEntry, this.joinCallbacks.register(callback)));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Clock.schedule(new Runnable() {
			@Override
			public void run() {
				if (getJoinCallbacks(OnlineGame.this).contains(callback)) {
					getJoinCallbacks(OnlineGame.this).unregister(callback);
					if (callback != null) {
						callback.onChange(null, ResultCode.TIMEOUT);
					}
				}
			}
		}, 5.0);
	}

	@Override
	public Player2 getSession(final PlayerSlot playerSlot) {
		return (Player2)this.modeSessions.get(playerSlot);
	}

	public static boolean isRecommendedUpdate(final OnlineGame onlineGame) {
		return onlineGame.recommendedUpdate;
	}

	public void resetSession() {
		// Rooms and listeners are notified only if the connection had been initialized; pending
		// callbacks get UNKNOWN.
		this.disconnect(this.initialized, ResultCode.UNKNOWN);
	}

	/**
	 * Same pattern with playerCallbacks; the RankingResult reply is matched on playerId.
	 */
	@Override
	public void sendWithPayload(final Player2 player2, final Challenge itemType, final Callback callback) {
		if (!this.isActive()) {
			if (callback != null) {
				Clock.schedule(new Runnable() {
					@Override
					public void run() {
						callback.onChange(null, ResultCode.CONNECTION_LOST);
					}
				});
			}
			return;
		}
		try {
			this.send(new TypedSlot(this.playerCallbacks.register(callback), itemType, player2));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Clock.schedule(new Runnable() {
			@Override
			public void run() {
				if (getPlayerCallbacks(OnlineGame.this).contains(callback)) {
					getPlayerCallbacks(OnlineGame.this).unregister(callback);
					if (callback != null) {
						callback.onChange(null, ResultCode.TIMEOUT);
					}
				}
			}
		}, 5.0);
	}

	private void disconnect(final boolean b, final ResultCode confirmListener) {
		// Cleared first, so callbacks run below already see isActive as false.
		this.initialized = false;
		// Rooms and listeners get a ShutdownEvent with the reason, then the connection is flushed.
		if (b) {
			final Iterator iterator = this.outgoing.values().iterator();
			while (iterator.hasNext()) {
				((RoomBase)iterator.next()).onEvent(new ShutdownEvent(confirmListener));
			}
			this.broadcast(new ShutdownEvent(confirmListener));
			((Connection)this.network).flush();
		}
		// fail every pending request with the disconnect reason
		for (final Callback callback : (Collection<Callback>)this.messageCallbacks.removeAll()) {
			if (callback != null) {
				callback.onChange(null, confirmListener);
			}
		}
		for (final Callback callback2 : (Collection<Callback>)this.joinCallbacks.removeAll()) {
			if (callback2 != null) {
				callback2.onChange(null, confirmListener);
			}
		}
		for (final Callback callback3 : (Collection<Callback>)this.lobbyCallbacks.removeAll()) {
			if (callback3 != null) {
				callback3.onChange(null, confirmListener);
			}
		}
		// Only message, join and lobby callbacks are drained above; player, room and game
		// callbacks are left to their timeouts. The maps are emptied before the connection is
		// reset.
		this.modeSessions.clear();
		this.incoming.clear();
		this.outgoing.clear();
		((Connection)this.network).reset();
	}

	@Override
	public void send(final Writable event) {
		// Exceptions from write are printed, not rethrown.
		try {
			((Connection)this.network).write(event);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static CallbackRegistry getGameCallbacks(final OnlineGame onlineGame) {
		return onlineGame.gameCallbacks;
	}

	public static CallbackRegistry getJoinCallbacks(final OnlineGame onlineGame) {
		return onlineGame.joinCallbacks;
	}

	public static CallbackRegistry getMessageCallbacks(final OnlineGame onlineGame) {
		return onlineGame.messageCallbacks;
	}
}
