/*
 * Shows the number of opponents still in play under a small caption. createPanel must run before
 * isTriggered, because isTriggered writes to the count label that createPanel creates. Once the
 * watched player's state is GAME_OVER, the last computed count stays on screen.
 */
package unnamed;

import java.util.Collection;

public final class OpponentCounter extends Rule {
	public int remainingCount;
    public Label countLabel;
	
    @Override
    public Widget createPanel() {
        final Panel panel = new Panel(new Layout());
        panel.add(new Label("Remaining opponents", FontSize.SMALL_LABEL), Layout.topKey);
        panel.add(this.countLabel = new Label(" ", FontSize.BIG_LABEL));
        return panel;
    }

	@Override
    public boolean isTriggered(Player player) {
        if (player.state == PlayerState.GAME_OVER) {
            this.countLabel.setText(this.remainingCount + "");
        }
        else {
            int remaining = 0;
            for (final Player opp : (Collection<Player>) player.game.players.values()) {
                // Players that are KeyboardPlayer instances are never counted, whatever their
                // state.
                if (!(opp instanceof KeyboardPlayer) && (opp.state == PlayerState.PLAYING || opp.state == PlayerState.COUNTDOWN)) {
                    ++remaining;
                }
            }
            this.remainingCount = remaining;
            this.countLabel.setText(remaining + "");
        }
        // Always reports false; the rule only updates the display.
        return false;
    }
}
