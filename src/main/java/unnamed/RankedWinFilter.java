/*
 * Rule that triggers only for a player in GAME_OVER in a TimeAttackMode room who ranks first, has
 * at most maxRank locks and for whom countFilledRows returns zero.
 */
package unnamed;

public final class RankedWinFilter extends Rule
{
	public int maxRank;
	@Override
	public boolean isTriggered(Player player)
	{
		if( player.state != PlayerState.GAME_OVER )
			return false;
		if( !(player.game.rules instanceof TimeAttackMode) )
			return false;
		if( player.locks > maxRank )
			return false;
		if( player.getRank() != 1 )
			return false;
		if( player.countFilledRows() > 0 )
			return false;
		return true;
	}
	public RankedWinFilter(String name, String nameShort, String desc, int rank, int getColor, boolean defaultTo)
	{
		super( name, nameShort, desc, null, getColor, defaultTo );
		maxRank = rank;
	}
}
