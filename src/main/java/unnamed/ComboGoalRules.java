/*
 * A goal rule that is met once every combo target has been reached during play. onRoundEnd refills
 * pendingCombos from comboTargets. isTriggered, on each call where pendingDrops is back to zero,
 * removes the value pendingDrops had on the previous call. It reports success when nothing is
 * left. createPanel builds one label per target, and updateLabels shows pending targets at full
 * scale and reached ones shrunk.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class ComboGoalRules extends Rule {
   public int[] comboTargets;
   public int labelSpacing;
   public unnamed.Label[] comboLabels;
   /**
    * Holds boxed target values. A target listed twice is added twice, and each match removes only
    * one copy.
    */
   public List pendingCombos;
   public int lastCount;

   private void updateLabels() {
      // Labels exist only after createPanel, so earlier calls change just the list.
      if (this.comboLabels != null) {
         for (int i = 0; i < this.comboTargets.length; ++i) {
            if (this.pendingCombos.contains(this.comboTargets[i])) {
               this.comboLabels[i].setScale(1.0F);
            } else {
               this.comboLabels[i].setScale(0.2F);
            }
         }
      }

   }

   @Override
   public Widget createPanel() {
      Panel pnlCombos = new Panel(new PanelLayout(this.labelSpacing, 0.0F, 0.0F));
      pnlCombos.add(new unnamed.Label("Remaining combos", FontSize.SMALL_LABEL), this.labelSpacing);
      this.comboLabels = new unnamed.Label[this.comboTargets.length];

      for (int i = 0; i < this.comboTargets.length; ++i) {
         unnamed.Label l;
         this.comboLabels[i] = l = new unnamed.Label(this.comboTargets[i] + "", FontSize.BIG_LABEL);
         pnlCombos.add(l);
      }

      return pnlCombos;
   }

   public ComboGoalRules(String label, String category, String modeDesc, int index, int labelSpacing, boolean presetNeedsDedicatedRules, int... targets) {
      // The null argument and index are passed straight to the Rule constructor.
      super(label, category, modeDesc, null, index, presetNeedsDedicatedRules);
      this.comboTargets = targets;
      this.pendingCombos = new LinkedList<>();
      this.labelSpacing = labelSpacing;
   }

   @Override
   public void onRoundEnd(Player player) {
      // Clearing lastCount stops a count from the last round from removing a target at the next
      // zero.
      this.lastCount = 0;
      this.pendingCombos.clear();
      int[] targets = this.comboTargets;

      for (int i = 0; i < targets.length; ++i) {
         int c = targets[i];
         this.pendingCombos.add(c);
      }

      this.updateLabels();
   }

   @Override
   public boolean isTriggered(Player player) {
      if (player.state != PlayerState.PLAYING) {
         return false;
      } else {
         if (player.pendingDrops == 0) {
            // Boxing makes this remove(Object), not remove(int index). With lastCount 3 it removes
            // the value 3, not the element at position 3. A missing value leaves the list
            // unchanged.
            this.pendingCombos.remove(new Integer(this.lastCount));
            this.updateLabels();
         }

         // For the call sequence 1, 2, 3, 0, lastCount is 3 at the zero call, so target 3 is
         // removed.
         this.lastCount = player.pendingDrops;
         return this.pendingCombos.isEmpty();
      }
   }
}
