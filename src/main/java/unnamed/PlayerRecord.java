/*
 * Writable pair of a player and an optional challenge. write sends the player's channel, a
 * presence flag and, when the flag is set, the challenge tag. The reading constructor takes them
 * in the same order, resolving the channel through Game.instance.getById and the tag through
 * Profiles.registryByKey; a false flag leaves challenge null.
 */
package unnamed;

import java.io.IOException;

public final class PlayerRecord implements Writable {
    public Player2 owner;
    public Challenge challenge;

    public PlayerRecord(Player2 owner, Challenge challenge) {
        super();
        this.owner = owner;
        this.challenge = challenge;
    }

    public PlayerRecord(DataReader md) throws IOException {
        int playerId = md.readInt();

        if (md.readFlag()) {
            challenge = (Challenge) Profiles.registryByKey.get(md.readString());
        }

        owner = Game.instance.getById(playerId);
    }

    @Override
    public void write(Writer out) throws IOException {
        out.writeInt(owner.channel);

        out.writeBoolean(challenge != null);
        if (challenge != null) {
            out.writeString(challenge.tag);
        }
    }
}
