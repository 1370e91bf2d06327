package unnamed;

import java.io.IOException;

/**
 * Represents a reference to a player.
 */
public final class TrackRef
implements Writable {

	/**
	 * The referenced player.
	 */
	public Player2 track;

	/**
	 * Creates a new TrackRef to the given player.
	 *
	 * @param track
	 * the referenced player
	 */
	public TrackRef(final Player2 track) {
		this.track = track;
	}

	public void write(final Writer out) throws IOException {
		// Only the channel is written; reading maps it back to a player.
		out.writeInt(track.channel);
	}

	/**
	 * Reads a player reference from the given DataReader.
	 *
	 * @param in
	 * the DataReader to read from
	 */
	public TrackRef(final DataReader in) throws IOException {
		// An unknown channel throws.
		track = Game.instance.getById(in.readInt());
	}

}
