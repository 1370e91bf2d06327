/*
 * Achievement rule that counts rounds ending in GAME_OVER, in games with more than one round
 * entry. The count is kept per player slot through Lookup, and the rule fires once that count
 * reaches requiredCount.
 */
package unnamed;

public final class RoundWinAchievement extends Rule {
    private int requiredCount;
    private PlayerState lastStatus;

    public RoundWinAchievement(String statKey, String descr, String label2, int count, int pts, boolean secret2) {
        super(statKey,descr, label2,null,pts,secret2);
        this.requiredCount=count;
    }

    @Override
    public boolean isTriggered(Player player) {
    	PlayerState last = lastStatus;
    	lastStatus=player.state;
    	// Acts only when the state has changed since the last call, so one GAME_OVER counts once
    	// however often this is polled.
    	if(lastStatus==last) return false;
    	if(player.state!=PlayerState.GAME_OVER) return false;
        if(player.game.roundCounts.size()<=1) return false;
        Lookup.addInt(player.owner.slot.code+"rs"+statKey, 1);
        if(Lookup.getInt(player.owner.slot.code+"rs"+statKey)>=requiredCount) return true;
        else return false;
    }
}
