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
    public boolean isSatisfied(Player player, int[][] action, Tetromino prev, int[] lines) {
        if (lines.length == 0) return false;

        // The running total is stored under the profile name and rule id, so it lasts across calls
        // and games.
        Lookup.add(player.owner.profile.name + "dls" + ruleId, lines.length);
        if (Lookup.get(player.owner.profile.name + "dls" + ruleId) >= minValue) {
            return true;
        }

        return false;
    }
}
