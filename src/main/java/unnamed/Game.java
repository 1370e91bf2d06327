/*
 * Abstract base that keeps a prioritised set of message listeners and two insertion-ordered maps,
 * and hooks itself into the network as a packet listener when constructed. Sending, requests,
 * session creation and player lookup are left to subclasses. broadcast hands a message to
 * listeners grouped by Priority order. The static instance is read by decoders such as
 * TypedValueEntry to turn ids back into players.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class Game implements PacketListener
{
    /**
     * Holds IconKey pairs of listener and priority; as a CopyOnWriteArraySet it iterates over a
     * snapshot, so a listener can add or remove listeners during broadcast without
     * ConcurrentModificationException.
     */
    private Set listeners;
    public static Game instance;
    public LinkedHashMap outgoing;
    public LinkedHashMap incoming;
    public AbstractNetwork network;
    
    public boolean isConnected(final PlayerSlot playerSlot) {
        // True only when a session exists and is not a guest; getSession is called twice, so it
        // must return the same object both times.
        return this.getSession(playerSlot) != null && !this.getSession(playerSlot).isGuest();
    }
    
    public abstract void sendPacket(final Player2 player2, final Callback callback);
    
    public abstract void requestData(final int n, final Callback callback);
    
    public abstract void sendWithPayload(final Player2 player2, final Challenge challenge, final Callback callback);
    
    public void broadcast(final Writable writable) {
        // One full pass over the set per priority, e.g. 3 priorities and 4 listeners make 12
        // checks; within one priority the order is the set's iteration order.
        for (final Priority priority : Priority.values()) {
            for (final IconKey iconKey : (Set<IconKey>) this.listeners) {
                if (iconKey.second == priority) {
                    ((Listener)iconKey.first).handle(writable);
                }
            }
        }
    }
    
    public abstract boolean isReady();
    
    public void addListener(final Listener listener, final Priority priority) {
        // add returns false when an equal IconKey is already present, and that is turned into an
        // exception.
        if (!this.listeners.add(new IconKey(listener, priority))) {
            throw new RuntimeException("Duplicate listener");
        }
    }
    
    public abstract void sendBytes(final Player2 player2, final Challenge challenge, final float n, final int n2, final float n3, final int n4, final int n5, final byte[] array, final Callback callback);
    
    public abstract void send(final Writable p0);
    
    public abstract boolean isOpen();
    
    public abstract boolean isClosed();
    
    public void removeListener(final Listener listener) {
        // Stops at the first priority whose pair was removed, so if the same listener is also held
        // under a later priority, that pair remains.
        for (final Priority priority : Priority.values()) {
            if (this.listeners.remove(new IconKey(listener, priority))) {
                break;
            }
        }
    }
    
    public abstract LinkedHashMap getEntries();
    
    public abstract void request(final PropertyEntry p0, final Callback p1);
    
    public abstract boolean isActive();
    
    public abstract Player2 getSession(final PlayerSlot p0);
    
    public Game(final AbstractNetwork network) {
        this.network = network;
        this.listeners = new CopyOnWriteArraySet();
        this.incoming = new LinkedHashMap();
        this.outgoing = new LinkedHashMap();
        // Registration comes after the set and maps are built, so any callback from the network
        // finds them ready.
        this.network.addListener(this);
    }
    
    public abstract void dispatch(final RoomBase p0, final Writable p1);
    
    public abstract void createSession(final String p0, final String p1, final Rules p2, final boolean p3, final boolean p4, final int p5, final int p6, final Player2 p7, final Callback p8);
    
    public abstract Player2 getById(final int p0);
    
    public abstract void update(final Player2 p0, final Callback p1);
    
    public String getName(final PlayerSlot playerSlot) {
        // Without a session, the name falls back to what Lookup holds for the slot.
        return (this.getSession(playerSlot) == null) ? Lookup.getName(playerSlot) : this.getSession(playerSlot).name;
    }
    
    public abstract Collection<Player2> getAll();
    
    public Player2 getAccount(final int userId) {
        // Looks a player up by hub id among the known players; null when none has it.
        for (final Player2 player2 : this.getAll()) {
            if (player2.userId == userId) {
                return player2;
            }
        }
        return null;
    }
    
    public abstract boolean contains(final Player2 p0);
}
