package unnamed;

import java.io.IOException;

/**
 * A waiting player takes part in the round that is starting. Wire form: the player's channel.
 */
public final class StartGameEvent implements Writable {

	public Player2 player;

	public StartGameEvent(Player2 player) {
		this.player = player;
	}

	public StartGameEvent(DataReader reader) throws IOException {
		// The channel is resolved to an account as soon as it is read.
		this.player = Game.instance.getById(reader.readVarInt());
	}

	public void write(Writer writer) throws IOException {
		writer.writeCompactInt(this.player.channel);
	}
}
