/*
 * One key-binding row on the options page. The constructor registers the binding in the menu's map
 * under its setting name, shows the stored key's name on a button, and adds a label-and-button
 * panel to the parent. refresh re-reads the stored key so the button follows later changes.
 */
package unnamed;

import org.lwjgl.input.Keyboard;

public final class KeyBinding {
   public String settingName;
   public final OptionsMenu menu;
   public TextButton keyButton;

   public KeyBinding(OptionsMenu menu, Panel toAdd, String settingNameIn, String keyLabel) {
      this.menu = menu;
      this.settingName = settingNameIn;
      // A second binding with the same setting name replaces the first in the map.
      OptionsMenu.getKeyBindings(menu).put(this.settingName, this);
      this.keyButton = new TextButton(Keyboard.getKeyName(Lookup.getInt(this.settingName)));
      this.keyButton.addClickListener(new KeyBindingClickListener(this, menu));
      Panel pnl = new Panel(new PanelLayout(2, 0.3F, 0.0F));
      pnl.add(new Label(keyLabel, TextAlign.RIGHT));
      pnl.add(this.keyButton);
      toAdd.add(pnl);
   }

   public static void refresh(KeyBinding binding) {
      binding.updateLabel();
   }

   private void updateLabel() {
      keyButton.setTextKeepScale(Keyboard.getKeyName(Lookup.getInt(settingName)));
   }
}
