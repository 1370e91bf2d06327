/*
 * A rule that fires when a playing player's elapsed time passes a fixed limit, optionally only in
 * games with at least two round count entries; each check also refreshes the remaining-time label
 * made by createPanel, if present, and tints it as time runs out.
 */
package unnamed;

public final class TimeLimitRule2 extends Rule
{
	public float limitSeconds;
	public boolean skipBlink;
	public boolean requireMultiplayer;
	public Label remainingLabel;

	@Override
	public Widget createPanel() {
		final Panel panel = new Panel(new Layout());
		panel.add(new Label("Remaining time", FontSize.SMALL_LABEL), Layout.topKey);
		panel.add(this.remainingLabel = new Label(" ", FontSize.BIG_LABEL));
		return panel;
	}

	public TimeLimitRule2(final String s, final String s2, final String s3, final float limitSeconds, final boolean skipBlink, final boolean requireMultiplayer, final int n, final boolean b) {
		// The description shows whole minutes and seconds: a limit of 125 gives "Timelimit: 2:05".
		super(s, s2, s3, String.format("Timelimit: %d:%02d", (int)limitSeconds / 60, (int)limitSeconds % 60), n, b);
		this.limitSeconds = limitSeconds;
		this.skipBlink = skipBlink;
		this.requireMultiplayer = requireMultiplayer;
	}

	@Override
	public boolean isTriggered(final Player player) {
		float f = this.limitSeconds - player.time;
		if (f < 0.0f) {
			f = 0.0f;
		}
		if (this.remainingLabel != null) {
			// Seconds keep two decimals: 65.5 left shows as "1:05.50".
			this.remainingLabel.setText(String.format("%d:%05.2f", (int)f / 60, f % 60.0f));
			if (!this.skipBlink) {
				// pulse during the last 20 seconds, growing stronger towards zero
				final float urgency;
				// Urgency is 0 at 20 or more seconds (white) and 1 at 5 or fewer; green then
				// swings once per second while blue drops to 1 - urgency, e.g. at 12.5 seconds
				// urgency is 0.5 and blue 0.5.
				this.remainingLabel.setColor(1.0f, 1.0f - (urgency = 1.0f - MathUtil.clampFloat((f - 5.0f) / 15.0f, 0.0f, 1.0f)) + urgency * (0.5f - (float)Math.cos(f * 2.0f * 3.141592653589793) * 0.5f), 1.0f - urgency);
			}
		}
		// True only while PLAYING and strictly past the limit; with requireMultiplayer a
		// single-entry game never triggers.
		return (!this.requireMultiplayer || player.game.roundCounts.size() >= 2) && player.state == PlayerState.PLAYING && player.time > this.limitSeconds;
	}
}
