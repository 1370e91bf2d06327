/*
 * Callback interface for challenge and match events. ChallengeScreen implements every method, but
 * only applyRule and onStateChanged have bodies there; onPlayerUpdate carries a player, a game
 * number and a score ranking.
 */
package unnamed;

public interface ChallengeListener
{
  void onEnter();
  void refreshBoard();
  void applyRule(Rule rule);
  void onScores(int[] scoreRanking);
  void onPlayerCount(int count);
  void onStateChanged();
  void onRecords();
  void onRotate180();
  void onSubmit();
  void onRestart();
  void onStart();
  void onPause();
  void onSelect();
  void onPress();
  void onShown();
  void onFocus();
  void onRefresh();
  void onHide();
  void onPlayerUpdate(Player2 player, int game, int[] scoreRanking);
  void onTick(int newTotalDeltaUpdates);
  void onScroll(int dx, int dy, float amount);
  void onEvent(Tetromino piece);
  void onRemoved();
  void onSpeedBlocked();
}
