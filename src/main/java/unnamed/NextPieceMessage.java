/*
 * Serializes a player and a piece: the player's channel number goes first, then the piece, and the
 * reading constructor consumes them in that same order before resolving the channel back to a
 * player.
 */
package unnamed;

import java.io.IOException;

public final class NextPieceMessage implements Writable {
	public Player2 player;
	public Tetromino settings;

	@Override
	public void write(Writer stream) throws IOException {
		stream.writeInt(this.player.channel);

		settings.write(stream);
	}

	public NextPieceMessage(Player2 player, Tetromino f) {
		this.player = player;
		this.settings = f.clone();

	}

	public NextPieceMessage(DataReader stream) throws IOException {
		int player = stream.readInt();

		this.settings = Tetromino.read(stream);

		this.player = Game.instance.getById(player);
	}
}
