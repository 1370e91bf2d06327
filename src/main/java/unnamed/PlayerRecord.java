package unnamed;

import java.io.IOException;

/**
 * Wire record of a player id with an optional challenge id.
 */
public final class PlayerRecord implements Writable {
    public Player2 owner;
    public Challenge challenge;

    public PlayerRecord(Player2 owner, Challenge challenge) {
        super();
        this.owner = owner;
        this.challenge = challenge;
    }

    /**
     * Reads the layout write produces: int id, a boolean flag, then the challenge id only when the
     * flag is true.
     */
    public PlayerRecord(DataReader md) throws IOException {
        int playerId = md.readInt();

        if (md.readBoolean()) {
            // An unknown id leaves challenge null.
            challenge = (Challenge) Profiles.challenges.get(md.readString());
        }

        owner = Game.network.getPlayer(playerId);
    }

    @Override
    public void write(Writer out) throws IOException {
        out.writeInt(owner.id);

        out.writeBoolean(challenge != null);
        if (challenge != null) {
            out.writeString(challenge.id);
        }
    }
}
