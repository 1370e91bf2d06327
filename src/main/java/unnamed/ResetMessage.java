/*
 * Sends one player as its channel number; the reading constructor resolves that number back to a
 * player through the game's lookup.
 */
package unnamed;

import java.io.IOException;

public final class ResetMessage implements Writable {
	public Player2 player;

	@Override
	public void write(Writer writer) throws IOException {
		writer.writeInt(player.channel);
	}

	public ResetMessage(DataReader stream) throws IOException {
		player = Game.instance.getById(stream.readInt());
	}

	public ResetMessage(Player2 p) {
		player = p;
	}
}
