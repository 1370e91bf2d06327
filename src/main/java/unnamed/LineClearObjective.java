/*
 * Goal rule that counts line clears of one size and reports, through its label, how many are still
 * needed. For lineCount 4 the count is the player's tetrisCount; for other sizes a local counter
 * grows each time exactly lineCount rows are removed. A target of 0 means the label only shows the
 * running count and the rule never triggers.
 */
package unnamed;

public final class LineClearObjective extends Rule {
    public boolean hidden;
    public LineClearObjective(String header, String body, String footer, int lineCount, int lines, int priority, boolean invertProgress, boolean hidden) {
        super(header, body, footer, lineCount + "-line clears to do: " + lines, priority, invertProgress);
        this.lineCount = lineCount;
        this.target = lines;
        this.hidden = hidden;
    }

    @Override
    public boolean isTriggered(Player player) {
        // The empty removed array means this check never adds to clearedCount for sizes other than
        // 4.
        return evaluate(player, null, null, new int[0]);
    }

    @Override
    public boolean evaluate(Player player, int[][] modified, Tetromino resolved, int[] removed) {
        if (lineCount == 4) {
            // Remaining Tetrises, floored at 0. With target 5 and 7 done, 5-7 = -2 is shown as 0.
            float value = target == 0 ? player.tetrisCount : target - player.tetrisCount;
            if (value < 0) {
                value = 0;
            }

            if (label != null)
                label.setText(Lang.MOST_TETRII.format(value).trim() + "");

            // Without a target the rule only counts and never reports completion.
            if (target == 0) {
                return false;
            } else if (player.tetrisCount >= target) {
                return true;
            }

            return false;
        } else {
            // Only a clear of exactly lineCount rows counts; a 3-row clear does not count toward
            // 2-line clears.
            if (removed.length == lineCount)
                clearedCount++;

            int value = target == 0 ? clearedCount : target - clearedCount;
            if (value < 0) {
                value = 0;
            }

            if (label != null)
                label.setText(value + "");

            if (target == 0) {
                return false;
            } else if (clearedCount >= target) {
                return true;
            }

            return false;
        }
    }

    @Override public void onRoundEnd(Player player) {
        clearedCount = 0;

        // After a reset the label shows the full target as remaining.
        if (label != null)
            label.setText(target + "");
    }

    @Override public Widget createPanel() {
        Panel panel = new Panel(new Layout());
        // The header reads "Remaining ..." only when a target exists.
        panel.add(new Label((target == 0 ? "" : "Remaining ") + (lineCount == 4 ? "Tetrises" :
                (lineCount + "-line clears")), FontSize.SMALL_LABEL), Layout.topKey);
        panel.add(label = new Label(" ", FontSize.BIG_LABEL));
        label.setAlignment(TextAlign.CENTER);
        return panel;
    }

    public int clearedCount = 0;
    public Label label;
    public int lineCount;
    public int target;
}
