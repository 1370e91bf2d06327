package unnamed;

/**
 * Implements a game over condition which is signaled as soon as the player has played at or above
 * the speed limit for longer than the allowed time.
 */
public final class SpeedLimitRule extends Rule {
	/**
	 * Denotes the total time the player may spend at or above the speed limit.
	 */
	public float speedLimit;
	/**
	 * Denotes the speed limit.
	 */
	public int bpm;
	/**
	 * Denotes how much more time is left until the speed limit is reached.
	 */
	public float budget;
	/**
	 * Specifies the play time of the player at the last update.
	 */
	public double lastPosition;
	
	/**
	 * Constructs a new speed limit rule.
	 */
	public SpeedLimitRule(String title, String subtitle, String summary, int bpm, float speedLimit, int order, boolean ranked) {
		super(title, subtitle, summary, "Speedlimit: " + bpm + " BPM", order, ranked);
		this.bpm = bpm;
		this.speedLimit = speedLimit;
		
	}

	/**
	 * Drains the time budget while the player plays at or above the speed limit and returns the
	 * game over state once the budget is used up.
	 */
	@Override
	public boolean isTriggered(Player context) {
		if (context.state != PlayerState.PLAYING) {
			return false;
		}
		if (context.piecesPerMinute >= bpm) {
			// Only time spent at or above bpm pieces per minute is charged; lastPosition still
			// moves forward below the limit, so slower stretches cost nothing.
			budget -= (context.time - lastPosition);
		}
		lastPosition = context.time;
		// Game over is reported as soon as more than speedLimit seconds have been spent at or
		// above the limit.
		return budget < 0;
	}

	/**
	 * Resets the remaining time budget.
	 */
	@Override
	public void onRoundEnd(Player context) {
		lastPosition = 0;
		// Needs to be called before the first update; otherwise budget starts at 0 and
		// lastPosition may be stale.
		budget = speedLimit;
	}

	/**
	 * Builds a UI widget that presents the user with the speed limit.
	 */
	@Override
	public Widget createPanel() {
		Panel panel = new Panel((new Layout()));
		panel.add(new Label("Speedlimit", FontSize.SMALL_LABEL), Layout.centerKey);
		panel.add(new Label(bpm + " BPM", FontSize.BIG_LABEL));
		return panel;
	}
}
