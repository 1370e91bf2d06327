/*
 * Permission and title checks based on a player's numeric level; a null player or a room that is
 * not a RoomBase is denied.
 */
package unnamed;

public final class RankUtils {
    public static boolean isTopRank(Player2 player) {
        if (player == null) {
            return false;
        } else {
            return player.level > 7;
        }
    }

    public static boolean canOccupy(Player2 player, Room room) {
        if (room == null) {
            return false;
        } else if (!(room instanceof RoomBase)) {
            return false;
        } else if (player == null) {
            return false;
        } else {
            // && binds tighter than ||, so any player with a level above 0 may occupy. Otherwise
            // the room's delay must equal the player's userId and not be -1, and the player must
            // not be a guest.
            return room.delay == player.userId && !player.isGuest() && room.delay != -1 || player.level > 0;
        }
    }

    public static boolean canRecruit(Player2 player, Room room) {
        if (room == null) {
            return false;
        } else if (!(room instanceof RoomBase)) {
            return false;
        } else if (player == null) {
            return false;
        } else {
            return player.level > 0 && !room.autoStart;
        }
    }

    public static boolean outranks(Player2 player, Player2 other) {
        if (player == null) {
            return false;
        } else {
            // other must not be null; a player outranks only with a strictly higher level that is
            // at least 5.
            return player.level > other.level && player.level >= 5;
        }
    }

    public static boolean hasHigherRank(Player2 player, Player2 other) {
        if (player == null) {
            return false;
        } else {
            return player.level > other.level;
        }
    }

    public static String describeRank(Player2 player) {
        // Level 0 splits on guest status, and levels of 10 and up, or any negative level, fall to
        // the default title.
        switch (player.level) {
            case 0:
                return player.isGuest() ? "Guest" : "Registered";
            case 1:
            case 2:
            case 3:
            case 4:
                return "Federal Assembly";
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return "Federal Supreme Court";
            default:
                return "Federal Council";
        }
    }
}
