package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class Rules {

	public boolean isFinished(Player player) {
		return false;
	}

	/**
	 * Returns whether player <code>a</code> ranks above player <code>b</code>.
	 */
	public boolean ranksAbove(Player a, Player b) {
		// Players still playing rank above players who are out
		if ((a.state == PlayerState.PLAYING) && !(b.state == PlayerState.PLAYING)) {
			return true;
		} else if (!(a.state == PlayerState.PLAYING) && (b.state == PlayerState.PLAYING)) {
			return false;
		}

		// Two players still playing do not rank above one another; otherwise the longer time ranks above
		else if ((a.state == PlayerState.PLAYING) && (b.state == PlayerState.PLAYING)) {
			return false;
		} else if (a.time > b.time) {
			// Among players who are out, only a strictly longer time ranks above; equal times rank
			// neither way.
			return true;
		}
		return false;
	}

	public int getRank(Player p) {
		return 0;
	}

	/**
	 * Assigns ranks to all players who have not yet been ranked.
	 */
	public final void assignRanks(Room room) {
		// Only entries still at 0 are ranked. A player's rank is 1 plus the number of players
		// ranking above, so tied players share a rank.
		for (Player toRank : (Set<Player>) room.roundCounts.keySet()) {

			// Skip players who have already been ranked
			if (((Integer) room.roundCounts.get(toRank)).intValue() != 0) {
				continue;
			}

			// Otherwise, rank by count of competitors ranking above this player
			int before = 0;
			if (toRank == null) {
				continue;
			}

			// Ranks start at 1: a player with nobody above takes 1st place.
			before = 1;
			Player toCompare;
			for (Iterator iterator = room.roundCounts.keySet().iterator(); iterator.hasNext();) {

				toCompare = (Player) iterator.next();
				if (toCompare == toRank) {
					continue;
				}

				// The highest ranked player gets 1st place, second gets 2nd, etc.
				if (ranksAbove(toCompare, toRank)) {
					before++;
				}
			}
			// Use the score table to store the player's current rank at this point
			room.roundCounts.put(toRank, before);
		}
	}

	public float getTimeLimit(Room room) {
		return rules.getMixRatio();
	}

	public void addGarbageRow(Player p) {
		// nextDouble is below 1, so the hole column is 0 to 9, matching the first board index.
		int hole = (int)(10.0D * p.garbageRandom.nextDouble());
		int colour = 9;
		p.insertGarbageRow(hole, colour);
	}

	////////////////////////////////////////////////////////////////////////////////

	public Balance rules = new Balance();

	public void onTick(Room room, float delta) { }

	public float getTimeLimit() {
		return 0f;
	}

	public InfoPanelType[] getHudElements() {
		return new InfoPanelType[] { InfoPanelType.NEXT_PIECE, InfoPanelType.COMBO, InfoPanelType.PENDING_LINES,
			InfoPanelType.SPEED_O_METER };
	}

	public boolean allowsJoin() {
		return true;
	}

	public void resetBoard(Player p) {
		// The first index has 10 entries and the second has 28.
		p.board = new int[10][28];
	}

	public float getGravity(Player p) {
		// At time 140 gravity is 0.26. It reaches the 0.03125 floor from about time 460 on.
		return Math.max(0.03125f, 0.36f - p.time / 1400f);
	}

	public void sendAttack(Player p, int lines[]) {
		p.setBusy(true);
		// The drop timer restarts from the current time only when nothing is pending; otherwise
		// bonuses add up.
		if (p.pendingDrops == 0) {
			p.lastDropTime = p.time;
		}
		p.lastDropTime += getAttackBonus(p, lines);

		if (lines.length != 0) {
			p.pendingDrops++;
			p.sequenceNumber = p.pendingDrops;

			// spawnCount keeps the highest pendingDrops value reached.
			if (p.pendingDrops > p.spawnCount) {
				p.spawnCount = p.pendingDrops;
			}

			for (Iterator iterator = p.listeners.iterator(); iterator.hasNext();) {
				((ChallengeListener)iterator.next()).onShown();
			}
		}

		int lineCount = computeAttackLines(p, lines);

		// Cancel pending garbage with the lines sent.
		int appliedDrops = Math.min(lineCount, p.pendingEvents.size());
		// For example, 5 lines against 3 pending events cancel 3 events and send the other 2.
		p.holds += appliedDrops;

		if (appliedDrops > 0) {

			for (int remaining = 0; remaining < appliedDrops; remaining++) {
				// The most recently queued events are cancelled first.
				p.pendingEvents.removeLast();
			}

			for (Iterator iterator = p.listeners.iterator(); iterator.hasNext();) {
				((ChallengeListener)iterator.next()).onPlayerCount(appliedDrops);
			}

			lineCount -= appliedDrops;
		}

		p.setBusy(false);

		// Lines left after cancelling pending ones are sent to opponents.
		if (lineCount == 0) {
			return;
		}

		p.rowsCleared += lineCount;

		List<Player2> opponents = new ArrayList<Player2>(p.game.players.size() - 1);
		for (Iterator iterator1 = p.game.players.values().iterator(); iterator1.hasNext();) {

			Player candidate = (Player) iterator1.next();
			// Skips the sender, players not playing, and teammates when teams are enabled.
			if (((candidate.state != PlayerState.PLAYING) || (candidate == p)) || (p.game.teamsEnabled && (p.teamSlot == candidate.teamSlot))) {
				continue;
			}
			opponents.add(candidate.owner);
		}

		if (!opponents.isEmpty()) {
			for (Iterator iterator2 = p.listeners.iterator(); iterator2.hasNext();) {
				((ChallengeListener)iterator2.next()).onTick(lineCount);
			}

			// With 7 lines and 3 opponents, share is 2 and leftover is 1. The first opponent after
			// shuffling gets 3 lines and the others get 2.
			int share = lineCount / opponents.size();
			int leftover = lineCount - share * opponents.size();
			Collections.shuffle(opponents);

			for (int i = 0; i < leftover; i++) {
				Player2 victim = (Player2) opponents.get(i);
				p.notifyBoardChange(victim, share + 1, lines);
			}

			// With fewer lines than opponents, share is 0, so only the first leftover opponents
			// get one line each.
			if (share > 0) {
				for (int i = leftover; i < opponents.size(); i++) {
					Player2 victim = (Player2) opponents.get(i); 
					p.notifyBoardChange(victim, share, lines);
				}
			}
		}

		p.setBusy(false);
	}

	/**
	 * Time bonus added for the given cleared rows.
	 */
	public float getAttackBonus(Player source, int[] lines) {
		return rules.computeDelta(source.pendingDrops, lines.length, source.time);
	}

	public int computeAttackLines(Player p, int[] rows) {
		return rules.computeScore(rows.length, p.pendingDrops, p.time, p.rowsCleared, p.game.countPlaying());
	}

	public void recordElimination(Room room, Player p) {
		// Each eliminated player takes the place just ahead of the last one ranked.
		int score = room.roundCounts.size() + 1;
		for (Iterator iterator = room.roundCounts.keySet().iterator(); iterator.hasNext();) {
			Player key = (Player) iterator.next();
			if (((Integer) room.roundCounts.get(key)).intValue() != 0) {
				score = Math.min(score, ((Integer) room.roundCounts.get(key)).intValue());
			}
		}

		// With 4 entries and none ranked, score starts at 5 and this player gets 4. The next
		// player eliminated then gets 3.
		room.roundCounts.put(p, score - 1);
	}

	////////////////////////////////////////////////////////////////////////////////

	public void checkTopOut(Player player, int visibleHeight) {
		// The game ends only when the piece overlaps the board. The piece is merged first so the
		// final board shows it.
		if (!player.activePiece.collides(player.board)) {
			return;
		}
		player.activePiece.mergeInto(player.board);
		player.setState(PlayerState.GAME_OVER_UNRANKED);
	}

	public Tetromino pickPiece(boolean usePieceKey, Player p) {
		// When excluding is requested, pieces are redrawn until neither a SouthCell nor a TetrominoSix comes up.
		while (true) {

			for (int i = 0; i < p.weights.length; i++) {
				// Each weight is halved and given a fresh random amount below 1, so pieces not
				// picked for a while build up toward 2.
				p.weights[i] = p.weights[i] / 2D + p.random.nextDouble();
			}

			int bestIndex = 0;
			for (int i = 1; i < p.weights.length; i++) {
				if (p.weights[i] > p.weights[bestIndex]) {
					bestIndex = i;
				}
			}

			// Dividing the winner's weight by 3.5 makes an immediate repeat less likely.
			p.weights[bestIndex] = p.weights[bestIndex] / 3.5D;
			Tetromino result = Tetromino.create(bestIndex);
			// Without usePieceKey the first pick is always returned.
			if (!usePieceKey || !(result instanceof SouthCell) && !(result instanceof TetrominoSix)) {
				return result;
			}
		}
	}

	public float getRoundTime(Room r) {
		return rules.getBaseRate();
	}

}
