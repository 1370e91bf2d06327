/*
 * Handles the key-press dialog. It stores the pressed key code in Lookup under the binding's
 * setting name and sets that code to 0 for every other binding. Then it refreshes all button
 * labels, closes the dialog and focuses the binding's button. Code 0 leaves the dialog open, 1
 * closes it with no change, and 28 is refused for setting "j" with an error dialog.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public final class KeyCaptureListener implements ClickListener {
   public final Dialog dialog;
   public final KeyBindingClickListener outer;

   public void accept(Widget widget) {
      // key codes: 0 = none, 1 = Escape (cancel), 28 = Return
      switch (this.dialog.getLastResult()) {
      case 0:
         return;
      case 1:
         OptionsMenu.getMenuForKeyRow(this.outer.keyBinding.menu).hidePage(this.dialog);
         return;
      case 28:
         // Reference comparison. The chat binding's settingName is assigned from the literal "j"
         // in OptionsMenu, and string literals are interned.
         if (this.outer.keyBinding.settingName == "j") {
            OptionsMenu.getMenuForAudio(this.outer.keyBinding.menu).hidePage(this.dialog);
            OptionsMenu.getMenuForKeyError(this.outer.keyBinding.menu).createMenu(DialogType.ERROR, "You cannot assign the Return key to open and close\nthe chat as it's used by the chat screen itself.");
            return;
         }
         break;
      default:
         break;
      }
      // The new key is stored first, and the loop below then clears it from the others.
      Lookup.putInt(this.outer.keyBinding.settingName, this.dialog.getLastResult());

      // unbind the key from any other action that used it
      for (String otherKey : (Set<String>) OptionsMenu.getKeyBindings(this.outer.keyBinding.menu).keySet()) {
         // Map keys are the same String objects as each binding's settingName, so != skips only
         // this binding. If "X" takes code 30 while "Y" held 30, "Y" becomes 0.
         if (otherKey != this.outer.keyBinding.settingName && Lookup.getInt(otherKey) == this.dialog.getLastResult()) {
            Lookup.putInt(otherKey, 0);
         }
      }

      // Every row is refreshed, because the loop above may have cleared keys on other rows.
      Iterator iter = OptionsMenu.getKeyBindings(this.outer.keyBinding.menu).values().iterator();

      while (iter.hasNext()) {
         KeyBinding binding = (KeyBinding) iter.next();
         KeyBinding.refresh(binding);
      }

      OptionsMenu.getMenuForBack(this.outer.keyBinding.menu).hidePage(this.dialog);
      this.outer.keyBinding.menu.setActive(this.outer.keyBinding.keyButton);
   }

   public KeyCaptureListener(KeyBindingClickListener outer, Dialog dialog) {
      this.outer = outer;
      this.dialog = dialog;
   }
}
