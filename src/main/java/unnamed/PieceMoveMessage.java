/*
 * Message carrying a Player2 and two ints. On the wire it is the player's channel, then amount,
 * then slot, as compact ints. The reading constructor reads them in that order and resolves the
 * player from the first value with getById, so both sides must keep this order.
 */
package unnamed;

import java.io.IOException;

public final class PieceMoveMessage implements Writable
{

    public Player2 kind;
    public int amount;
    public int slot;

    public PieceMoveMessage(Player2 he, int i, int j)
    {
        kind = he;
        amount = i;
        slot = j;
    }

    public PieceMoveMessage(DataReader md)
        throws IOException
    {
        int i;
        i = md.readVarInt();
        amount = md.readVarInt();
        slot = md.readVarInt();
        kind = Game.instance.getById(i);
    }

    public void write(Writer ac)
        throws IOException
    {
        ac.writeCompactInt(kind.channel);
        ac.writeCompactInt(amount);
        ac.writeCompactInt(slot);
    }
}
