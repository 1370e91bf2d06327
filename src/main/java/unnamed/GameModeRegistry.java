/*
 * Keeps a static table of game modes, giving each registered Rules class a sequential integer id
 * and a display name. The static block fills the table once, at class load, and createMode,
 * getModeId and getModeName read it back. registerMode writes id to name, id to class and class to
 * id in one step, so the three maps stay in step. menuModes and extraModes hold only the
 * id-to-name pairs flagged for those lists.
 */
package unnamed;

import java.util.HashMap;

public final class GameModeRegistry {
   public static final HashMap modeNames;
   private static final HashMap modeClasses;
   private static final HashMap modeIds;
   private static int nextModeId;
   public static final HashMap menuModes;
   public static final HashMap extraModes;

   /**
    * Uses nextModeId for all five writes before advancing it, so registration order alone decides
    * each id.
    */
   private static void registerMode(Class category, String name, boolean inMenu, boolean inExtras) {
      modeNames.put(nextModeId, name);
      modeClasses.put(nextModeId, category);
      modeIds.put(category, nextModeId);
      if(inMenu) {
         menuModes.put(nextModeId, name);
      }

      if(inExtras) {
         extraModes.put(nextModeId, name);
      }

      ++nextModeId;
   }

   public static String getModeName(Rules category) {
      return (String)modeNames.get(getModeId(category));
   }

   /**
    * An unknown id yields a null class and a NullPointerException; that, and any reflective
    * failure, is rethrown wrapped in a RuntimeException.
    */
   public static Rules createMode(int id) {
      try {
         return (Rules)((Class)modeClasses.get(Integer.valueOf(id))).newInstance();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * A Rules subclass that was never registered returns null from the lookup and throws on
    * unboxing.
    */
   public static int getModeId(Rules mode) {
      return ((Integer)modeIds.get(mode.getClass())).intValue();
   }

   public static boolean hasMode(int id) {
      return modeClasses.containsKey(Integer.valueOf(id));
   }

   static {
      // The maps are created before any registerMode call, since registering writes into them.
      modeNames = new HashMap();
      modeClasses = new HashMap();
      modeIds = new HashMap();
      nextModeId = 0;
      menuModes = new HashMap();
      extraModes = new HashMap();
      // Ids run 0 to 4 in this order; only ids 0, 1 and 2 enter the menu and extras lists.
      registerMode(PieceSettings.class, "Standard", true, true);
      registerMode(TimeAttackMode.class, "Swiss cheese", true, true);
      registerMode(DropSpeedRule.class, "Survivor", true, true);
      registerMode(AttackTimer.class, "Slowest link", false, false);
      registerMode(SprintRules.class, "40 lines", false, false);
   }
}
