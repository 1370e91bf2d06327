/*
 * Checks for a client update in the background: downloads the text at the version URL, splits it
 * on "xxx", stores the second part as the expected hash and sets the game's update flags from the
 * first part, then schedules an UpdateCheckResultTask on the Clock. Any exception, including a
 * reply with no second part, goes round the retry loop.
 */
package unnamed;

public final class UpdateCheckThread extends Thread
{
	public final OnlineGame game;

	public UpdateCheckThread(final OnlineGame game) {
		this.game = game;
	}

	@Override
	public void run() {
		long n = 4000L;
		while (true) {
			try {
				// This inner loop never repeats: every path ends in break, which then reaches the
				// outer break.
				while (true) {
					final String[] split = new String(MathUtil.downloadUrl(Strings.getVersionUrl())).split("xxx");
					OnlineGame.setExpectedHash(this.game, split[1]);
					if ("mmhk".equals(split[0])) {
						OnlineGame.setUpdateAvailable(this.game, true);
						break;
					}
					if ("force".equals(split[0])) {
						OnlineGame.setForcedUpdate(this.game, true);
						OnlineGame.setUpdateAvailable(this.game, true);
						break;
					}
					if ("recommended".equals(split[0])) {
						OnlineGame.setRecommendedUpdate(this.game, true);
						OnlineGame.setUpdateAvailable(this.game, true);
						break;
					}
					if (OnlineGame.isUpdateAvailable(this.game)) {
						Clock.schedule(new UpdateCheckResultTask(this));
					}
					break;
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// retry with a doubling delay, capped at one minute
				try {
					Thread.sleep(n);
				}
				catch (Exception ex2) {
				}
				// Delays run 4000, 8000, 16000, 32000, then 60000 milliseconds for every later
				// retry.
				n = Math.min(n * 2L, 60000L);
				continue;
			}
			break;
		}
		Clock.schedule(new UpdateCheckResultTask(this));
		System.out.println("Update check: " + OnlineGame.isForcedUpdate(this.game) + " " + OnlineGame.isRecommendedUpdate(this.game));
	}
}
