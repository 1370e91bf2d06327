package unnamed;

/**
 * Rule met once the player's total of cleared lines reaches minValue.
 */
public final class ThresholdOption extends Rule {
    public int minValue;

    public ThresholdOption(String title, String section, String key, int minValue, int options, boolean locked) {
        super(title, section, key, null, options, locked);
        this.minValue = minValue;
    }

    @Override
    public boolean evaluate(Player player, int[][] action, Tetromino prev, int[] lines) {
        if (lines.length == 0) return false;

        // The running total is stored under the slot code and rule id, so it lasts across calls
        // and games.
        Lookup.addInt(player.owner.slot.code + "dls" + statKey, lines.length);
        if (Lookup.getInt(player.owner.slot.code + "dls" + statKey) >= minValue) {
            return true;
        }

        return false;
    }
}
