/*
 * Column definitions for a player results table. Each constant has a label, an alignment, a
 * highlight flag and a GameStatReader that pulls its value from a Player; getValue delegates to
 * that reader. Values may be numbers or strings, with "- " where no figure is shown.
 */
package unnamed;

public enum Stat {
	SCORE("Score", Alignment.RIGHT, true, new GameStatReader() { public Object read(Player player) { return Integer.valueOf(player.getPoints()); } }),
	BPM("BPM", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		// Blocks per minute as locks * 60 / time, so 50 locks in 30 s gives 100. It is shown after
		// 3.5 s, or earlier for the rank-1 player when there is more than one player.
		return player.time > 3.5f || player.getRank() == 1 && player.game.players.size() > 1 ? Integer.valueOf(Math.round(player.locks * 60f / player.time)) : "- ";
	} }),
	DURATION("Time", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		// Minutes, then seconds padded to one decimal: 125.3 s gives "2:05.3".
		return String.format("%d:%04.1f", (int)player.time / 60, player.time % 60f);
	}}),
	WINNER_PLAY_DURATION("Time", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		if (player.getRank() == 1)
			return String.format("%d:%04.1f", (int)player.time / 60, player.time % 60f);
		return "- ";
	}}),
	MAX_COMBO("Cmb", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		return Integer.valueOf(player.spawnCount);
	}}),
	LINES_SENT("Sent", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		return Integer.valueOf(player.rowsCleared);
	}}),
	LINES_SENT_PER_MINUTE("SPM", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		// Uses the same 3.5 s threshold as BPM, with no exception for the leader.
		if (player.time > 3.5f)
			return Integer.valueOf(Math.round(player.rowsCleared * 60f / player.time));
		return "- ";
	}}),
	PERC_BLOCKED("Blocked", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		return player.holds + "/" + player.garbageLines;
	}}),
	EATEN_CHEESE("Eaten", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		// Reports 9 minus the filled-row count, out of 9; 3 filled rows show 6/9.
		return (9 - player.countFilledRows()) + "/" + 9;
	}}),
	CLEARED_LINES("Lines", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		return Integer.valueOf(player.totalLines);
	}}),
	CLEARED_TETRII("Tetrises", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		return player.tetrisCount;
	}}),
	BLOCKS("Blocks", Alignment.RIGHT, false, new GameStatReader() { public Object read(Player player) {
		return Integer.valueOf(player.locks);
	}}),
	;
	
	public String label;
	public Alignment alignment;
	public boolean highlighted;
	private GameStatReader reader;
	
	private Stat(String label, Alignment alignment, boolean highlighted, GameStatReader reader) {
		this.label = label;
		this.alignment = alignment;
		this.highlighted = highlighted;
		this.reader = reader;
	}
	
	public Object getValue(Player player) {
		return reader.read(player);
	}
	
}
