/*
 * A room run in-process, in which adding a player, removing a player and sending a packet are each
 * deferred through Clock.schedule and end by dispatching an event to the room's listeners. A
 * player listed in humanPlayers becomes a KeyboardPlayer tied to the spectator list; any other
 * becomes a ProgressAware AI player. Listeners are reached in Priority declaration order, and each
 * pass delivers the event only to the listeners registered under that priority.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class LocalMatch extends Room {

	public List spectators;
	public Set humanPlayers;

	@Override
	public void addPlayer(Player2 channel, boolean self, final String username, final Callback callback) {
		// The map updates, callback and listener calls all happen when the clock runs this task,
		// not during the call.
		Clock.schedule(new Runnable() {

			public void run() {
				Player player;
				if (LocalMatch.this.humanPlayers.contains(channel)) {
					player = new KeyboardPlayer(channel, LocalMatch.this, LocalMatch.this.spectators, PlayerState.SPECTATING_AFK);
				} else {
					player = new ProgressAware(channel, LocalMatch.this);
				}

				// A duplicate join is only reported; put then replaces the earlier player object,
				// and its counter restarts at 0.
				if (LocalMatch.this.players.containsKey(channel)) {
					System.out.println("Something's fishy here. Joining player " + channel.name + " is already in RoomLocal.");
				}

				LocalMatch.this.players.put(channel, player);
				LocalMatch.this.playerCounters.put(channel, Integer.valueOf(0));
				LocalMatch.this.resetMaps();
				if (callback != null) {
					callback.onEvent(player);
				}

				final PlayerJoinEvent ev = new PlayerJoinEvent(channel, true);
				// The listener list is scanned once per priority, so a listener registered under
				// an earlier Priority constant always receives the event before one under a later
				// constant.
				Priority[] priorities = Priority.values();
				int count = priorities.length;

				for (int i = 0; i < count; ++i) {
					Priority evin = priorities[i];
					Iterator it = LocalMatch.this.listeners.iterator();

					while (it.hasNext()) {
						IconKey l = (IconKey) it.next();
						if (l.second == evin) {
							((Listener) l.first).handle(ev);
						}
					}
				}

			}
		});
	}

	@Override
	public void removePlayer(final Player2 channel, final Callback callback) {
		// The membership check runs now but the removal runs later, so two calls made before the
		// task runs both pass, and the second callback receives null from remove.
		if (!this.players.containsKey(channel)) {
			return;
		}

		Clock.schedule(new Runnable() {

			public void run() {
				Player player = (Player) LocalMatch.this.players.remove(channel);
				if (callback != null) {
					callback.onEvent(player);
				}

				final TrackRef ev = new TrackRef(channel);
				Priority[] priorities = Priority.values();
				int count = priorities.length;

				for (int i = 0; i < count; ++i) {
					Priority evin = priorities[i];
					Iterator it = LocalMatch.this.listeners.iterator();

					while (it.hasNext()) {
						IconKey l = (IconKey) it.next();
						if (l.second == evin) {
							((Listener) l.first).handle(ev);
						}
					}
				}

			}
		});
	}

	@Override
	public void sendPacket(final Writable packet) {
		Clock.schedule(new Runnable() {

			public void run() {
				Priority[] priorities = Priority.values();
				int count = priorities.length;

				for (int i = 0; i < count; ++i) {
					Priority priority = priorities[i];
					Iterator it = LocalMatch.this.listeners.iterator();

					while (it.hasNext()) {
						IconKey listener = (IconKey) it.next();
						if (listener.second == priority) {
							((Listener) listener.first).handle(packet);
						}
					}
				}

			}
		});
	}

	@Override
	public double getTimeout() {
		// A fixed three-second timeout for every local match.
		return 3.0D;
	}

	public LocalMatch(Rules rule, Player2... human) {
		super(rule, false, false, false, 2147483647, 2147483647, -1, true, false, false, null, null, -1);
		this.humanPlayers = new HashSet(Arrays.asList(human));
		this.spectators = new LinkedList();
		this.stopUpdates();
	}

	public LocalMatch(Rules rule, Player2 human, List spectators, boolean tutorial) {
		super(rule, false, false, false, 2147483647, 2147483647, -1, true, false, tutorial, null, null, -1);
		this.humanPlayers = new HashSet();
		this.humanPlayers.add(human);
		// Holds its own LinkedList, so later changes to the caller's list do not reach the room.
		this.spectators = new LinkedList(spectators);
		this.stopUpdates();
	}
}
