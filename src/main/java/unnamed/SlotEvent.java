/*
 * Describes a room-management command issued by a player, optionally aimed at another player's
 * slot and a team. Each of the three constructors accepts only certain SlotAction values, fills
 * the matching fields, and throws RuntimeException for any other action. write emits the action
 * ordinal and the player's channel, then a presence flag for each optional field, followed by its
 * value. The DataReader constructor reads the fields back in the same order and turns the channel
 * numbers into players through Game.instance.
 */
package unnamed;

import java.io.IOException;

public final class SlotEvent implements Writable {
    public SlotAction command;
    public Player2 player;
    /**
     * slot and team stay null unless the action needs them. Their nullness is exactly what write
     * encodes as the two presence flags.
     */
    public Player2 slot;
    public Team team;

    public SlotEvent(Player2 player, SlotAction action) {
        switch (action) {
            case STOP_AUTOROUNDS:
            case START_AUTOROUNDS:
            case FORCE_CLOSE_ROOM:
            case RESET_SCORES:
            case START_SINGLE_ROUND:
            case ENABLE_AUTO_SLOT_ASSIGNMENT:
            case DISABLE_AUTO_SLOT_ASSIGNMENT:
                this.player = player;
                command = action;
                break;
            default:
                throw new RuntimeException();
        }
    }

    public SlotEvent(Player2 player, SlotAction action, Player2 slot, Team team) {
        switch (action) {
            case ASSIGN_TEAM:
                this.player = player;
                command = action;
                this.slot = slot;
                this.team = team;
                break;
            default:
                throw new RuntimeException();
        }
    }

    public SlotEvent(Player2 player, SlotAction action, Player2 slot) {
        switch (action) {
            case ASSIGN_SLOT:
            case UNASSIGN_SLOT:
                this.player = player;
                command = action;
                this.slot = slot;
                break;
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public void write(Writer writer) throws IOException {
        // The field order here must match the reading constructor, which has no other way to tell
        // the fields apart.
        writer.writeCompactInt(command.ordinal());
        writer.writeCompactInt(player.channel);
        writer.writeBoolean(slot != null);

        if (slot != null) {
            writer.writeCompactInt(slot.channel);
        }

        writer.writeBoolean(team != null);

        if (team != null) {
            writer.writeCompactInt(team.ordinal());
        }
    }

    public SlotEvent(DataReader reader) throws IOException {
        // The action is sent as an enum ordinal, so both sides need the same SlotAction order. An
        // ordinal outside values() throws ArrayIndexOutOfBoundsException.
        command = SlotAction.values()[reader.readVarInt()];
        int playerId = reader.readVarInt();
        boolean useSlot = reader.readFlag();
        // All raw numbers are read first, and only after that are any ids resolved to players.
        int slot = 0;

        if (useSlot) {
            slot = reader.readVarInt();
        }

        boolean useTeam = reader.readFlag();
        int team = 0;

        if (useTeam) {
            team = reader.readVarInt();
        }

        // Channel numbers are turned back into players through Game.instance, so a game instance
        // must exist when an event is read.
        this.player = Game.instance.getById(playerId);

        if (useSlot) {
            this.slot = Game.instance.getById(slot);
        }

        if (useTeam) {
            // Team, like the action, is sent as an ordinal and indexed back into values().
            this.team = Team.values()[team];
        }
    }
}
