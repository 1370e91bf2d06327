/*
 * Network message pairing a player with a team. The player's channel and the team's ordinal are
 * written in that order, and the reading constructor reads them in the same order.
 */
package unnamed;

import java.io.IOException;

public final class PieceTeamPacket implements Writable
{
    public Player2 piece;
    public Team team;

    public PieceTeamPacket(Player2 piece, Team team)
    {
        this.piece = piece;
        this.team = team;
    }

    public PieceTeamPacket(DataReader reader) throws IOException
    {
        int id = reader.readInt();
        int teamIndex = reader.readInt();
        Team[] teams = Team.values();

        // Out-of-range ordinals fail here as an IOException rather than as an array index error
        // below.
        if (teamIndex < 0 || teamIndex >= teams.length)
            throw new IOException("Invalid team index: " + teamIndex);

        team = teams[teamIndex];
        piece = Game.instance.getById(id);
    }

    public void write(Writer writer) throws IOException
    {
        writer.writeInt(piece.channel);
        writer.writeInt(team.ordinal());
    }
}
