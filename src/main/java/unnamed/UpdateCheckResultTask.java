/*
 * Runs on the Clock to write the game's recommended and forced update flags as 1 or 0 into Lookup
 * under "uda" and "udf", the values isReady and isClosed read.
 */
package unnamed;

public final class UpdateCheckResultTask implements Runnable
{
	public final UpdateCheckThread thread;

	public UpdateCheckResultTask(final UpdateCheckThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		Lookup.putInt("uda", OnlineGame.isRecommendedUpdate(this.thread.game) ? 1 : 0);
		Lookup.putInt("udf", OnlineGame.isForcedUpdate(this.thread.game) ? 1 : 0);
	}
}
