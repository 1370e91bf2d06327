/*
 * Game rules under which, on a timer, the playing player with the highest piecesPerMinute sends
 * one GarbageEvent to the playing opponent with the lowest, and joining is refused. onTick adds
 * frame time to elapsed and fires once for each full interval, so one long frame can fire several
 * events; the interval shrinks as time passes since room.stateStartedAt.
 */
package unnamed;

import java.util.Collection;

public final class AttackTimer extends Rules {
	
	private float elapsed;
	
	@Override
	public boolean allowsJoin() {
		return false;
	}

	/**
	 * Interval = 2.25 - (seconds since room.stateStartedAt + base) / 80, floored at 0.2: 40 s in
	 * with base 0 gives 1.75, and the floor holds from 164 s on.
	 */
	private float computeDelay(Room room, float base) {
		return Math.max(0.2F, 2.25F - ((float) (MathUtil.clockSeconds() - room.stateStartedAt) + base) / 80.0F);
	}

	@Override
	public float getRoundTime(Room room) {
		// The base interval is fed back in as extra seconds: at 40 s the inner call gives 1.75, so
		// the result is 2.25 - 41.75/80 ≈ 1.73.
		return computeDelay(room, computeDelay(room, 0.0F));
	}

	@Override
	public int computeAttackLines(Player source, int[] rows) {
		return 0;
	}

	@Override
	public void onTick(Room room, float size) {
		elapsed += size;

		float interval = computeDelay(room, 0.0F);

		while(elapsed > interval) {

			Player attacker = null;
			Player victim = null;

			for(Player player : (Collection<Player>) room.players.values()) {

				if(player.state == PlayerState.PLAYING && (
						attacker == null || player.piecesPerMinute > attacker.piecesPerMinute
				)) {
					attacker = player;
				}
			}

			if(attacker != null) {

				for(Player player : (Collection<Player>) room.players.values()) {

					// With teams on, the attacker's own team is skipped; with teams off every
					// playing player is a candidate.
					if(player.state == PlayerState.PLAYING && (
							!room.teamsEnabled || player.teamSlot != attacker.teamSlot
					)) {

						if(victim == null || player.piecesPerMinute < victim.piecesPerMinute) {
							victim = player;
						}
					}
				}
			}

			if(attacker != null && victim != null) {
				room.sendPacket(
						new GarbageEvent(attacker.owner, victim.owner, 1, new int[] {
								27
						})
				);
			}

			// Subtracting rather than zeroing carries the leftover time into the next tick.
			elapsed -= interval;
		}
	}

}
