/*
 * Game rule that sends each playing player one garbage line per interval, where the interval
 * shrinks with time since the room's state began. Cleared lines send no attack lines, joining is
 * not allowed and the round time is zero.
 */
package unnamed;

import java.util.Collection;

public class DropSpeedRule extends Rules
{
	private float accumulator;
	
	@Override
	public int computeAttackLines(Player player, int kind[])
	{
		return 0;
	}
	@Override
	public boolean allowsJoin()
	{
		return false;
	}
	// interval between garbage lines, shrinking as the round goes on
	private float computeSpeed(Room room, float offset) {
		// For 0 seconds elapsed: 2 + 125 / 50 - 0 = 4.5. For 240 seconds: 2 + 125 / 1010 - 1,
		// about 1.12. The result never drops below 0.2.
		float elapsed = (float)(MathUtil.clockSeconds() - room.stateStartedAt) + offset;
		return Math.max(0.2f, 2f + 125f / (elapsed * 4f + 50f) - elapsed / 240f);		
	}
	@Override
	public float getTimeLimit(Room room) {
		// Returns the interval evaluated one current interval later, for example about 4.2 at the
		// start instead of 4.5.
		return computeSpeed(room, computeSpeed(room, 0f));		
	}
	@Override
	public void onTick(Room room, float dt) {
		accumulator += dt;
		float s = computeSpeed(room, 0f);
		// Pays out whole intervals from the accumulator, so a long dt sends several lines at once;
		// the floor of 0.2 keeps the loop finite.
		while(accumulator > s) {
			for(Player p: (Collection<Player>) room.players.values()) {
				if(p.state == PlayerState.PLAYING)
					room.sendPacket(new GarbageEvent(p.owner, p.owner, 1, new int[]{27}));
			}
			accumulator -= s;
		}
	}
	@Override
	public void resetBoard(Player player) {
		super.resetBoard(player);
		// Starting 0.25 short of the interval makes the first garbage line arrive about 0.25
		// seconds after a reset.
		accumulator = computeSpeed(player.game, 0f) - 0.25f;
	}
	@Override
	public float getRoundTime(Room room) {
		return 0;
	}
	@Override
	public InfoPanelType[] getHudElements() {
		return new InfoPanelType[]{InfoPanelType.NEXT_PIECE, InfoPanelType.SPEED_O_METER, InfoPanelType.PLAY_DURATION};
	}
}
