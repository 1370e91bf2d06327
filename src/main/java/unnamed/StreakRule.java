/*
 * Rule that counts how often a player's pendingDrops rises to exactly targetStreak, passing once
 * that count reaches minCount.
 */
package unnamed;

public final class StreakRule extends Rule
{
   public int lastCount;
   public int streakCount;
   public int targetStreak;
   public int minCount;

   @Override
   public void onRoundEnd(final Player player)
   {
      this.streakCount = 0;
      this.lastCount = 0;
   }

   public StreakRule(String label, String description, String effectDescription, int targetStreak, int minCount, int cost, boolean special)
   {
      super(label, description, effectDescription, null, cost, special);
      this.targetStreak = targetStreak;
      this.minCount = minCount;
   }

   @Override
   public boolean evaluate(Player player, int[][] grid, Tetromino piece, int[] chances)
   {
      // Only the three listed rule types are tracked; under any other ruleset this never passes.
      if(player.game.rules instanceof DropSpeedRule || player.game.rules instanceof TimeAttackMode || player.game.rules instanceof AttackTimer)
      {
         // Counts rises only: with targetStreak 3, going from 2 to 3 adds one, but staying at 3 on
         // the next call adds nothing.
         if(this.lastCount < player.pendingDrops && player.pendingDrops == this.targetStreak)
         {
            ++this.streakCount;
         }

         this.lastCount = player.pendingDrops;
         return this.streakCount >= this.minCount;
      }
      else
      {
         return false;
      }
   }
}
