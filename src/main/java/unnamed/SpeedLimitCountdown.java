/*
 * Counts down a time budget for a player who plays too slowly, and triggers once it is used up.
 * Each isTriggered call while playing subtracts the player.time elapsed since the previous call,
 * but only when piecesPerMinute is below bpm. onRoundEnd refills the budget to targetSpeed, and
 * createPanel supplies the label that shows it.
 */
package unnamed;

/**
 * Show a countdown to the player, and make him explode if it runs out.
 */
public final class SpeedLimitCountdown extends Rule {

	public int bpm;
	public float targetSpeed;
	public float remaining;
	public double lastTime;

	public Label label2;

	public SpeedLimitCountdown(String id, String name, String description, int bpm, float targetSpeed, int prob, boolean legal) {
		super(id, name, description, "Speedlimit: " + bpm + " BPM", prob, legal);
		this.bpm = bpm;
		this.targetSpeed = targetSpeed;
	}

	@Override
	public void onRoundEnd(final Player player) {
		lastTime = 0.0;
		remaining = targetSpeed;

		if (label2 != null && player.state == PlayerState.COUNTDOWN) {
			label2.setText(String.format("%3.2f", remaining));
			label2.setColor(1f, 1f, 1f);
		}
	}

	@Override
	public Widget createPanel() {
		Panel container = new Panel(new Layout());
		Label label1 = new Label("Play with at least " + bpm + " BPM", FontSize.SMALL_LABEL);
		container.add(label1, Layout.topKey);
		label2 = new Label(" ", FontSize.BIG_LABEL);
		container.add(label2);
		return container;
	}

	@Override
	public boolean isTriggered(final Player player) {
		if (player.state != PlayerState.PLAYING)
			return false;

		if (player.piecesPerMinute < bpm)
			remaining -= (player.time - lastTime);

		if (label2 != null) {
			if (remaining < 0f) {
				label2.setText("BOOM!");
				label2.setColor(1f, 0f, 0f);
			} else {
				label2.setText(String.format("%3.2f", remaining));
				// x is the share of the budget used, and y pulses between 0 and 1 once per clock
				// second. With half the budget left, the colour is (1, 0.5+0.5y, 0.5).
				float x = 1f - MathUtil.clampFloat(remaining / targetSpeed, 0f, 1f);
				float y = 0.5f - (float)Math.cos(MathUtil.clockSeconds() * 2.0 * Math.PI) * 0.5f;
				label2.setColor(1f, 1f - x + x * y, 1f - x);
			}
		}

		// Updated on every call while playing, even when the rate is fine, so only slow intervals
		// are subtracted.
		lastTime = player.time;
		return (remaining < 0f);
	}

}
