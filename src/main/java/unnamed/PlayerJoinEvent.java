package unnamed;

import java.io.IOException;

/**
 * A player came online, or entered a room. Wire form: the whole player. The flag tells an event
 * of a local match from one of the network; it does not travel.
 */
public final class PlayerJoinEvent implements Writable {

	public Player2 player;
	/**
	 * This flag is not written, so an event read from the wire leaves it false.
	 */
	public boolean local;

	public PlayerJoinEvent(Player2 player, boolean local) {
		this.player = player;
		this.local = local;
	}

	/**
	 * A player already known under the same channel is kept, so that rooms and lists, which key
	 * by the object, find it.
	 */
	public PlayerJoinEvent(DataReader reader) throws IOException {
		Player2 read = new Player2(reader);
		// incoming is keyed by channel. When the player is known, the freshly read copy is
		// dropped.
		Player2 known = (Player2) Game.instance.incoming.get(read.channel);
		this.player = known != null ? known : read;
	}

	public void write(Writer writer) throws IOException {
		this.player.write(writer);
	}
}
