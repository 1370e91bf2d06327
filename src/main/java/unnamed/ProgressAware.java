/*
 * An AI-controlled player. Whenever it enters PLAYING, or its piece listener fires, reset hands
 * clones of the pieces, a board matrix copy and an evaluator copy to a search on a shared thread
 * pool and keeps the Future in pendingSearch. Each isOn call advances fallTimer by Clock.STEP and,
 * for each elapsed interval, compares the search's target piece with the active piece to make one
 * rotation, shift or drop. It then processes garbage and applies gravity. setDifficulty derives
 * every timing value from a difficulty between 0 and 1.
 */
package unnamed;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProgressAware extends Player {

	public float difficulty;
	public Evaluator evaluator;
	public Future pendingSearch;
	/**
	 * Eight core threads and no upper bound. A SynchronousQueue hands each task straight to a
	 * thread, creating a new thread when none is idle, and threads beyond the core eight exit
	 * after 8 idle seconds. The threads are low-priority daemons, so they do not keep the JVM
	 * running.
	 */
	public static ThreadPoolExecutor executor = new ThreadPoolExecutor(8, Integer.MAX_VALUE, 8L, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadFactory() {

		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AI");
			thread.setDaemon(true);
			thread.setPriority(1);
			return thread;
		}
	});
	public double fallInterval;
	public double softDropInterval;
	public double fallTimer;
	public double lockDelay;
	public MoveAction lastMove;

	public ProgressAware(Player2 schedule, Room room) {
		super(schedule, room, new LinkedList());
		this.attachListeners();

		this.setDifficulty(1.0f);
		this.setState(PlayerState.WAIT_JOIN);

		this.evaluator = new HeuristicEvaluator();
		this.addListener(new GameListenerAdapter() {

			@Override
			public void onEvent(Tetromino packet) {
				// Pushes the timer back by one fallInterval before restarting the search, which
				// delays the next move.
				ProgressAware.this.fallTimer -= ProgressAware.this.fallInterval;
				ProgressAware.this.reset();
			}
		});

		this.activePiece = this.createPiece(true);
		this.nextPiece = this.createPiece(false);
	}

	@Override
	public boolean isOn() throws Exception {
		super.isOn();
		super.tick();
		if (this.state != PlayerState.PLAYING) {
			return false;
		}

		// the wait before the next move depends on whether it repeats the previous one
		double interval = this.softDropInterval;
		// The subtraction uses interval after the move has updated it. Example: fallTimer 0.12 and
		// interval 0.05 make one move; if that move differs from the last, interval becomes
		// lockDelay 0.09, leaving 0.03 and ending the loop. chooseMove blocks on the Future until
		// the search finishes; without a search, the timer drains and no move is made.
		for (this.fallTimer += (double) Clock.STEP; this.fallTimer > interval; this.fallTimer -= interval) {
			if (this.pendingSearch != null) {

				try {
					MoveAction move = this.chooseMove();
					interval = move == this.lastMove ? this.softDropInterval : this.lockDelay;
					this.lastMove = move;
					this.move(move);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

		this.processGarbageQueue();
		this.applyGravity(Clock.STEP);
		return false;
	}

	/**
	 * Rotation target 3 from rotation 0 is reached with one counter-clockwise turn; any other
	 * rotation mismatch turns clockwise. The piece then shifts toward the target offsetX and drops
	 * once both match. Example: from rotation 0, offset 4 to target rotation 1, offset 6 gives CW,
	 * RIGHT, RIGHT, DROP.
	 */
	private MoveAction chooseMove() throws Exception {

		return ((Tetromino) this.pendingSearch.get()).rotation == 3 && this.activePiece.rotation == 0 ? MoveAction.ROT_CCW
				: (((Tetromino) this.pendingSearch.get()).rotation != this.activePiece.rotation ? MoveAction.ROT_CW
						: (((Tetromino) this.pendingSearch.get()).offsetX > this.activePiece.offsetX ? MoveAction.RIGHT
								: (((Tetromino) this.pendingSearch.get()).offsetX < this.activePiece.offsetX ? MoveAction.LEFT : MoveAction.DROP)));
	}

	@Override
	public void setState(PlayerState state) {
		super.setState(state);
		if (this.state == PlayerState.PLAYING) {

			this.fallTimer -= this.fallInterval;
			this.reset();

		}
	}

	public void setDifficulty(float difficulty) {
		this.difficulty = difficulty;
		// Example: difficulty 1 gives fallInterval 0.02 scaled by a random factor in [0.99, 1.01),
		// lockDelay 0.09 and softDropInterval 0.05. Difficulty 0 gives 1.2 scaled into [0.865,
		// 1.135), lockDelay 0.15 and softDropInterval 0.08.
		float interval = 0.02F + 0.25F * (1.0F - difficulty);

		this.fallInterval = 1.2D - 1.18D * (double) (1.0F - (1.0F - this.difficulty) * (1.0F - this.difficulty));
		this.fallInterval *= Math.random() * (double) interval + (double) (1.0F - interval * 0.5F);
		this.lockDelay = 0.09D + (1.0F - difficulty) * 0.06D;
		this.softDropInterval = 0.05D + (1.0F - difficulty) * 0.03D;

	}

	private void cancelSearch() {
		if (this.pendingSearch == null) {
			return;
		}

		// Passing true interrupts a search that is already running.
		this.pendingSearch.cancel(true);
		this.pendingSearch = null;
	}

	private void reset() {
		if (this.state != PlayerState.PLAYING) {
			return;
		}

		// These preconditions throw instead of submitting a search with a stopped pool or with
		// missing pieces or board.
		if (executor.isShutdown()) {
			throw new RuntimeException();
		}
		this.cancelSearch();
		if (this.activePiece == null) {
			throw new RuntimeException();
		}
		if (this.nextPiece == null) {
			throw new RuntimeException();
		}
		if (this.board == null) {
			throw new RuntimeException();
		}

		final Tetromino activeCopy = this.activePiece.clone();
		final Tetromino nextCopy = this.nextPiece.clone();

		final int[][] boardCopy = MathUtil.copyIntMatrix(this.board);
		// weight = clamp(1 - clamp(2.5*difficulty) + 1 - min(1, locks/6)). Difficulty 0.2 with 3
		// locks gives 0.5 + 0.5 = 1, and it reaches 0 only when difficulty is at least 0.4 and
		// locks are at least 6.
		final float weight = MathUtil.clampFloat(1.0F - MathUtil.clampFloat(this.difficulty * 2.5F, 0.0F, 1.0F) + 1.0F - Math.min(1.0F, (float) this.locks / 6.0F), 0.0F, 1.0F);
		final Evaluator evaluatorCopy = this.evaluator.copy();

		this.pendingSearch = executor.submit(new Callable() {
			public Tetromino call() throws Exception {
				return evaluatorCopy.searchRandom(activeCopy, nextCopy, boardCopy, weight, true);
			}
		});

	}

}
