/*
 * A round objective that counts how often the player's pendingDrops value climbs to exactly
 * levelCombos, and succeeds once that count reaches comboTarget. evaluate updates the count and
 * the label that createPanel made, and onRoundEnd resets both counters.
 */
package unnamed;

public final class ComboObjective extends Rule {

    public int comboTarget;
    public int levelCombos;
    public Label comboLabel;
    public int lastLevel;
    public int comboCount;

    @Override
    public void onRoundEnd(Player player) {
        comboCount = 0;
        lastLevel = 0;
        if(comboLabel != null) {
            if(comboTarget == 1)
                comboLabel.setText("0");
            else
                comboLabel.setText(comboTarget + "");
        }
    }

    @Override
    public boolean evaluate(Player player, int tiles[][], Tetromino piece, int rows[]) {
        // Only a rising edge counts: with levelCombos 3 and pendingDrops going 1, 2, 3, 3, the
        // count grows once, at the first 3, because lastLevel already holds 3 on the next call.
        if(lastLevel < player.pendingDrops && player.pendingDrops == levelCombos)
            comboCount++;
        lastLevel = player.pendingDrops;
        // A comboTarget of 1 switches the label to spawnCount; otherwise it shows how many combos
        // remain, e.g. target 5 with 2 counted shows 3.
        if(comboLabel != null)
            if(comboTarget == 1)
                comboLabel.setText(player.spawnCount + "");
            else
                comboLabel.setText((comboTarget - comboCount) + "");
        return comboCount >= comboTarget;
    }

    @Override
    public Widget createPanel() {
        final Panel panel = new Panel(new Layout());
        panel.add(new Label(comboTarget != 1? ("Remaining level " + levelCombos + " combos") : "Highest combo so far", FontSize.SMALL_LABEL), Layout.topKey);
        panel.add(comboLabel = new Label(" ", FontSize.BIG_LABEL));
        return panel;
    }

    public ComboObjective(String category, String label, String description, int levelCombos, int comboTarget, int weight, boolean reverseOutcome) {
        super(category, label, description, null, weight, reverseOutcome);
        this.levelCombos = levelCombos;
        this.comboTarget = comboTarget;
    }
}
