/*
 * Network message carrying one player reference as an int: write() sends the player's channel, and
 * the reading constructor resolves it back through Game.instance.getById.
 */
package unnamed;

import java.io.IOException;

public final class PieceIdPacket implements Writable
{
    public Player2 piece;

    public PieceIdPacket(Player2 piece)
    {
        this.piece = piece;
    }

    public PieceIdPacket(DataReader reader) throws IOException
    {
        piece = Game.instance.getById(reader.readInt());
    }

    public void write(Writer writer) throws IOException
    {
        writer.writeInt(piece.channel);
    }
}
