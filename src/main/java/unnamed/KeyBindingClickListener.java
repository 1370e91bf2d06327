/*
 * On a click on the binding's button, opens a "Press a key" dialog with no buttons, attaches a
 * KeyCaptureListener to it, and pushes it as a page on the menu's event queue.
 */
package unnamed;

public final class KeyBindingClickListener implements ClickListener {
   public final OptionsMenu menu;
   public final unnamed.KeyBinding keyBinding;

   public void accept(Widget widget) {
      Dialog waitDialog = new Dialog(DialogType.PRESS_A_KEY, "Press a key", Dialog.noButtons);
      waitDialog.addGlobalListener(new KeyCaptureListener(this, waitDialog));
      // Uses the menu held by the binding rather than this listener's own menu field.
      OptionsMenu.getMenuForKeyCapture(this.keyBinding.menu).addPage(waitDialog);
   }

   public KeyBindingClickListener(unnamed.KeyBinding binding, OptionsMenu menu) {
      this.keyBinding = binding;
      this.menu = menu;
   }
}
