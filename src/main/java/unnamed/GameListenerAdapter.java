/*
 * Gives each listener callback shown here an empty body, so a subclass overrides only the events
 * it needs and every other event is ignored.
 */
package unnamed;

/**
 * GameListener base class for modules only needing some callbacks.
 */
public abstract class GameListenerAdapter implements ChallengeListener {

	@Override
	public void onShown() {

	}

	@Override
	public void onSubmit() {

	}

	@Override
	public void onSelect() {

	}

	@Override
	public void applyRule(Rule rule) {

	}

	/**
	 * No-op by default; the reason code and row array reach only subclasses that override it.
	 */
	@Override
	public void onPlayerUpdate(Player2 player, int reason, int[] rows) {

	}

	@Override
	public void onEnter() {

	}

	@Override
	public void onEvent(Tetromino tetromino) {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onRecords() {

	}

	@Override
	public void onScores(int[] scores) {

	}

	@Override
	public void refreshBoard() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRotate180() {

	}

	@Override
	public void onStateChanged() {

	}

	@Override
	public void onPlayerCount(int spectatorCount) {

	}

	@Override
	public void onScroll(int delta, int amount, float x) {

	}

	@Override
	public void onFocus() {

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Ignores the elapsed time by default, so a subclass without an override does nothing on
	 * ticks.
	 */
	@Override
	public void onTick(int deltaMs) {

	}

	@Override
	public void onPress() {

	}

	@Override
	public void onRemoved() {

	}

	@Override
	public void onSpeedBlocked() {

	}
}
