/*
 * Applies each incoming event to the room state inherited from RoomBase, such as players,
 * roundCounts, playerCounters, scores and the match state, and then rebroadcasts most of them.
 * addPlayer and removePlayer send a request packet carrying an id from pendingRequests and
 * schedule a timeout. A later RoomUpdatePacket2 or SlotMessage whose id is still registered
 * resolves that callback, and a timed-out request no longer finds one. Player ids that
 * Game.instance cannot resolve fall back to matching a channel number in players, then in the
 * current or previous roundCounts.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class GameRoom extends RoomBase {

    /**
     * Maps request ids to callbacks: register gives the id sent in the packet, a reply removes it
     * by id, and the timeout unregisters it. This way each callback is answered at most once by
     * these paths.
     */
    private CallbackRegistry pendingRequests;
    public int joinedCount;
    private GameListener autoRounds;

    @Override
    public void onEvent(Writable event) {
        if(event instanceof RoomUpdatePacket2) {
            RoomUpdatePacket2 rup = (RoomUpdatePacket2)event;
            final Callback callback = pendingRequests.remove(rup.roomIndex);
            if(callback != null)
                if(rup.roomType == ResultCode.OK) {
                    if(players.containsKey(rup.player)) {
                        // The duplicate is only logged; the put below then replaces the existing
                        // entry.
                        System.out.println("Something's fishy here. Joining player is already in room.");
                    }
                    // The new player may still earn only what it lacks. For example, with
                    // ACHIEVEMENTS A, B, C and B already earned, the list is A and C; a guest gets
                    // an empty list.
                    final List allowedAchievements = new LinkedList(AchievementRegistry.ACHIEVEMENTS);
                    allowedAchievements.removeAll(rup.player.achievements);
                    if(rup.player.isGuest())
                        allowedAchievements.clear();
                    final Player player = new KeyboardPlayer(rup.player, this, allowedAchievements, PlayerState.PREVIEWING);
                    players.put(rup.player, player);
                    callback.onEvent(player);
                } else {
                    callback.onChange(null, rup.roomType);
                }
        } else
        if(event instanceof SlotMessage) {
            SlotMessage rup = (SlotMessage)event;
            // On success the callback receives the Player already mapped to the key, which is null
            // if that key is absent.
            final Callback callback = pendingRequests.remove(rup.count);
            if(callback != null)
                if(rup.type == ResultCode.OK) {
                    callback.onEvent(players.get(rup.key));
                } else {
                    callback.onChange(null, rup.type);
                }
        } else if(event instanceof PlayerJoinEvent) {
            final PlayerJoinEvent pje = (PlayerJoinEvent)event;
            // A repeated join keeps the existing Player and only adds a SoloPlayer for a new one.
            if(!players.containsKey(pje.player))
                players.put(pje.player, new SoloPlayer(pje.player, this, PlayerState.PREVIEWING));
            broadcast(pje);
            if(autoRounds != null) Clock.add(autoRounds);
        } else
        if(event instanceof TrackRef) {
            final Player player = (Player)players.remove(((TrackRef)event).track);
            broadcast(event);
            // When a KeyboardPlayer or ProgressAware leaves and every remaining player is a
            // SoloPlayer, all are detached. For example, two SoloPlayers left gives close = all =
            // 2; an empty room also matches, with nothing to detach.
            if(player instanceof KeyboardPlayer || player instanceof ProgressAware) {
                int close = 0;
                int all = 0;
                for(Iterator it = players.values().iterator(); it.hasNext();) {
                    all++;
                    if(((Player)it.next()) instanceof SoloPlayer)
                        close++;
                }

                if(close == all) {
                    for(Iterator it = players.values().iterator(); it.hasNext(); ((Player)it.next()).detach());
                    if(autoRounds != null) Clock.remove(autoRounds);
                }
            }
        } else
        if(event instanceof IntPair) {
            final IntPair rank = (IntPair)event;
            Player2 target = null;

            // Two fallback lookups if the game cannot resolve the id.
            try {
                // A thrown lookup falls back to scanning players by channel, where the last match
                // wins, and then roundCounts by owner channel. The result must still be a key of
                // players to be ranked.
                target = Game.instance.getById(rank.first);
            } catch(Exception e) {
                for(Iterator it = players.keySet().iterator(); it.hasNext();) {
                    final Player2 player2 = (Player2)it.next();
                    if(player2.channel == rank.first) {
                        target = player2;
                    }
                }

                if(target == null)
                    for(Iterator it = roundCounts.keySet().iterator(); it.hasNext();) {
                        final Player player = (Player)it.next();
                        if(player.owner.channel == rank.first)
                            target = ((Player) (player)).owner;
                    }
            }
            if(target == null || !players.containsKey(target))
                System.out.println("RoomRankChanged: Cannot locate player #" + rank.first);
            else
                roundCounts.put(players.get(target), rank.second); 
        } else
        if(event instanceof StateMessage) {
            final StateMessage change = (StateMessage)event;
                // Makes sure the player has a counter entry, starting at 0, before the event is
                // broadcast; the early return skips the rest of the chain.
                if(!playerCounters.containsKey(change.player))
                    playerCounters.put(change.player, 0);
                broadcast(event);
                return;
        } else
        if(event instanceof SlotEvent) {
            // Commands from a player that RankUtils does not allow are dropped without being
            // applied or broadcast.
            if(RankUtils.canOccupy(((SlotEvent)event).player, this)) {
                switch(((SlotEvent)event).command) {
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
                    // A single round can be requested only when no match is running, that is in
                    // GAME_OVER or EMPTY.
                    if(state == MatchState.GAME_OVER || state == MatchState.EMPTY)
                        startRequested = true;
                    break;

                case RESET_SCORES:
                    // Resetting keeps every player and team entry and sets each value to 0.
                    for(Iterator it = playerCounters.keySet().iterator(); it.hasNext(); playerCounters.put((Player2) it.next(), 0));
                    for(Iterator it = scores.keySet().iterator(); it.hasNext(); scores.put((Team) it.next(), 0));
                    break;
                }
                broadcast(event);
            }

        } else if(event instanceof PhaseEvent) {
            PhaseEvent rse = (PhaseEvent)event;
            // The new state is stored before the switch. COUNTDOWN records its timestamp and
            // clears rankings, and states without a case are only broadcast.
            state = rse.kind;

            switch(state) {
            case PLAYING:
                startRound();
                break;

            case COUNTDOWN:
                countdownStart = rse.timestamp;
                roundCounts.clear();
                startRound();
                break;

            case GAME_OVER:
                // The old roundCounts stay reachable as a fallback for resolving ids, while the new map
                // is filled from the event.
                final Map tmpRanks = roundCounts;
                roundCounts = new LinkedHashMap();
                for(Iterator entries = rse.playerRanks.entrySet().iterator(); entries.hasNext();) {
                    final Map.Entry entry = (Map.Entry)entries.next();
                    final int id = ((Integer)entry.getKey()).intValue();
                    Player2 found = null;
                    try {
                        found = Game.instance.getById(id);
                    } catch(Exception e) {
                        for(Iterator it2 = players.keySet().iterator(); it2.hasNext();) {
                            final Player2 candidate = (Player2)it2.next();
                            if(candidate.channel == id) {
                                found = candidate;
                            }
                        }

                        if(found == null)
                            for(Iterator it2 = tmpRanks.keySet().iterator(); it2.hasNext();) {
                                final Player candidate = (Player)it2.next();
                                if(candidate.owner.channel == id)
                                    found = ((Player) (candidate)).owner;
                            }
                    }
                    if(found == null || !players.containsKey(found))
                        System.out.println("RoomStateChanged/GAME_OVER: Cannot locate player #" + id);
                    else
                        roundCounts.put(players.get(found), (Integer) entry.getValue()); 
                }
    
                // The counters and team scores are replaced by the maps carried in the event
                // rather than merged.
                playerCounters = rse.pieceCounts;
                scores = rse.fieldStats;
                break;
            }
            broadcast(event);
        } else if(event instanceof ObjectRefData) {
            // Every player is marked GAME_OVER_UNRANKED before the event goes out.
            for(Iterator i = players.values().iterator(); i.hasNext(); ((Player)i.next()).setState(PlayerState.GAME_OVER_UNRANKED));
            broadcast(event);
        } else
            broadcast(event);
    }

    @Override
    public void onDispose() {}

    @Override
    public int getJoinedCount() {
        return joinedCount;
    }

    @Override
    public void removePlayer(Player2 player, final Callback callback) {
        // When the game is inactive the callback receives CONNECTION_LOST through Clock.schedule.
        if(!Game.instance.isActive()) {
            if(callback != null)
                Clock.schedule(new Runnable() {
                    public void run() {
                        callback.onChange(null, ResultCode.CONNECTION_LOST);
                    }
                });
            return;
        }
        try {
            sendPacket(new ChallengeScoreMessage(player, pendingRequests.register(callback)));
        } catch (Exception e) {}
        Clock.schedule(new Runnable() {
            public void run() {
                if(pendingRequests.contains(callback)) {
                    pendingRequests.unregister(callback);
                    if(callback != null)
                        callback.onChange(null, ResultCode.TIMEOUT);
                }
            }
        }, 5.0D);
    }

    @Override
    public void addPlayer(Player2 player, boolean enable, String obj, final Callback callback) {
        // As in removePlayer, an inactive game still answers, with CONNECTION_LOST, through
        // Clock.schedule.
        if(!Game.instance.isActive()) {
            if(callback != null)
                Clock.schedule(new Runnable() {
                    public void run() {
                        callback.onChange(null, ResultCode.CONNECTION_LOST);
                    }
                });
            return;
        }
        try {
            // The same pattern as removePlayer, except that an unanswered request reports
            // ROOM_DELETED rather than TIMEOUT.
            sendPacket(new TypedValueEntry(player, obj, pendingRequests.register(callback)));
        } catch (Exception e) {}
        Clock.schedule(new Runnable() {
            public void run() {
                if(pendingRequests.contains(callback)) {
                    pendingRequests.unregister(callback);
                    if(callback != null)
                        callback.onChange(null, ResultCode.ROOM_DELETED);
                }
            }
        }, 5.0D);
    }

    /**
     * The base state is read from reader first; the registry starts empty, so no request is
     * pending on a fresh room.
     */
    public GameRoom(DataReader reader) throws IOException {
        super(reader);
        pendingRequests = new CallbackRegistry();
        autoRounds = null;
    }
}
