/*
 * Network message naming one player by its channel: write sends player.channel, and the reading
 * constructor maps that int back to a Player2 through Game.instance.getById.
 */
package unnamed;

import java.io.IOException;

public final class DropMessage implements Writable {
    public Player2 player;

    @Override
    public void write(Writer ac) throws IOException {
        ac.writeInt(player.channel);
    }

    public DropMessage(DataReader md) throws IOException {
        player = Game.instance.getById(md.readInt());
    }

    public DropMessage(Player2 player) {
        this.player = player;
    }
}
