/*
 * The options screen, built as levels: one page per player (name, key bindings, advanced link), a
 * Video page only when Cultris.displayReady is false, and an Audio page. Values go through Lookup:
 * key bindings, the swooshes check box, and saveSettings for windowed mode and resolution. onBack
 * checks that names are filled, stores them, leaves the screen and saves. A fullscreen mode is
 * kept only after a timed confirmation dialog. The static accessors let listener classes reach the
 * private maps, the slider and the shared eventQueue.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.torviria.cultris.Cultris;

import org.lwjgl.opengl.DisplayMode;

public final class OptionsMenu extends LevelSelectMenu {
   /**
    * PlayerSlot to its name TextField, filled by createPlayerPanel.
    */
   private HashMap nameFields;
   /**
    * Setting name to KeyBinding; each KeyBinding constructor adds itself, and KeyCaptureListener
    * walks it to clear duplicate keys.
    */
   private HashMap keyBindings = new HashMap<>();
   /**
    * Set only by createVideoPanel.
    */
   private SpeedSlider resolutionSlider;
   private Button windowedButton;

   /**
    * Every getMenuFor accessor returns the same eventQueue.
    */
   public static EventQueue getMenuForCancel(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static EventQueue getMenuForVideoConfirmed(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static EventQueue getMenuForBack(OptionsMenu menu) {
      return menu.eventQueue;
   }

   /**
    * Gives anonymous listeners access to the private saveSettings.
    */
   public static void persistSettings(OptionsMenu menu) {
      menu.saveSettings();
   }

   public static EventQueue getMenuForAdvanced(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static void proceedWith(OptionsMenu menu, BaseScreen next) {
      menu.applyVideoMode(next);
   }

   public static EventQueue getMenuForKeyCapture(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static EventQueue getMenuForConfirm(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static EventQueue getMenuForAudio(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static HashMap getNameFields(OptionsMenu menu) {
      return menu.nameFields;
   }

   public static SpeedSlider getResolutionSlider(OptionsMenu menu) {
      return menu.resolutionSlider;
   }

   public static EventQueue getMenuForEditor(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static EventQueue getMenuForKeyRow(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static EventQueue getMenuForKeyError(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static EventQueue getMenuForVideoFallback(OptionsMenu menu) {
      return menu.eventQueue;
   }

   public static HashMap getKeyBindings(OptionsMenu menu) {
      return menu.keyBindings;
   }

   @Override
   public void onBack() {
      int i = 0;
      // Page index i is matched to PlayerSlot.values()[i], which relies on onClose adding the
      // player pages first in enum order. The first empty name selects its page, shows an error,
      // and keeps the screen open.
      while (i < nameFields.size()) {
         if (((TextField) nameFields.get(PlayerSlot.values()[i])).getText().equals("")) {
            this.setSelectedIndex(i);
            eventQueue.createMenu(DialogType.ERROR, "Please enter your name.");
            return;
         }
         i++;
      }

      Iterator iterator = nameFields.entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry e = (Map.Entry) iterator.next();
         // Each name is stored under the slot's code followed by "a".
         Lookup.putString(((PlayerSlot) e.getKey()).code + "a", ((TextField) e.getValue()).getText());
      }

      // With the display ready there is no Video page, so no mode is applied. Otherwise
      // applyVideoMode performs the transition, possibly after the confirmation dialog.
      if (Cultris.displayReady) {
         eventQueue.transitionTo(this, new ErrorPanel());
      } else {
         applyVideoMode(new ErrorPanel());
      }

      // Runs at once even while a confirmation dialog is pending; a confirmed mode is saved again
      // from that dialog.
      Lookup.save();
   }

   private Panel createVideoPanel() {
      windowedButton = new Button("Windowed");
      DisplayMode[] availableModes = EventQueue.getDisplayModes();
      Button fullscreenButton = new Button("Fullscreen");
      Panel resPanel = new Panel(new Layout());
      // Slider values are indexes into availableModes, from 0 to length - 1, under setting "m".
      resolutionSlider = SliderFactory.createSlider(resPanel, "m", 0, availableModes.length - 1, "Resolution", new ValueFormatter() {
         public void formatValue(int i, Label l) {
            // Guards against a slider value past the end of the mode array.
            if (i < availableModes.length) {
               l.setText(availableModes[i].getWidth() + " x " + availableModes[i].getHeight());
            }
         }
      }, null, null, false);
      // Picking a resolution switches to fullscreen, the only case where a resolution is used.
      resolutionSlider.addValueListener(new ClickListener() {
         public void accept(Widget widget) {
            fullscreenButton.activate();
         }
      });
      resolutionSlider.setVisible(false);
      // The resolution slider is visible only while fullscreen is active.
      fullscreenButton.addListener2(new ClickListener() {
         public void accept(Widget widget) {
            OptionsMenu.getResolutionSlider(OptionsMenu.this).setVisible(fullscreenButton.isActivated());
         }
      });
      TextButton btnApply = new TextButton("Apply", new ClickListener() {
         public void accept(Widget widget) {
            // A null next screen means Apply stays on this menu.
            OptionsMenu.proceedWith(OptionsMenu.this, null);
         }
      });
      CheckBox checkSwooshes = new CheckBox("Show swooshes", Lookup.getInt("det_sw") != 0, FontSize.DEFAULT);
      checkSwooshes.addClickListener(new ClickListener() {
         public void accept(Widget widget) {
            Lookup.putInt("det_sw", checkSwooshes.isChecked() ? 1 : 0);
         }
      });
      // Navigation order runs top to bottom, with windowedButton repeated at the end.
      GuiUtil.linkNeighbours(new Widget[][]{{windowedButton}, {fullscreenButton}, {resolutionSlider}, {checkSwooshes}, {btnApply}, {windowedButton}});
      Panel pnlVideo = new Panel(new GridLayout(Axis.Y, 0.2F));
      pnlVideo.add(windowedButton);
      pnlVideo.add(fullscreenButton);
      pnlVideo.add(new Margin(resPanel, 2.0F, 0.0F, 4.0F, 0.3F), Anchor.ZOOM);
      pnlVideo.add(new Label("Advanced"), Anchor.ZOOM);
      pnlVideo.add(new Margin(checkSwooshes, 2.0F, 0.0F, 4.0F, 0.0F), Anchor.ZOOM);
      pnlVideo.add(new Margin(btnApply, 0.15F), Anchor.RIGHT);
      // A non-zero "l" means fullscreen, matching the 1 that saveSettings writes when windowed is
      // not active.
      if (Lookup.getInt("l") != 0) {
         fullscreenButton.activate();
      } else {
         windowedButton.activate();
      }

      return new Margin(pnlVideo, 0.15F);
   }

   private Panel createAudioPanel() {
      Panel pnlAudio = new Panel(new GridLayout(Axis.Y, 0.2F));
      Panel pnlSliders = new Panel(new GridLayout(Axis.Y, 0.7F));
      // FX, speech and music levels use settings "q", "r" and "s", each from 0 to 9. The first two
      // play a sample on each tick so the new level can be heard.
      SpeedSlider spdVol = SliderFactory.createSliderWithFormat(pnlSliders, "q", 0, 9, 1.0D, "FX", null, null, true);
      spdVol.addTickListener(new ClickListener() {
         public void accept(Widget widget) {
            AudioPlayer.play(SoundEvent.COUNTDOWN, 1.0F);
         }
      });
      SpeedSlider spdSpeech = SliderFactory.createSliderWithFormat(pnlSliders, "r", 0, 9, 1.0D, "Speech", null, null, true);
      spdSpeech.addTickListener(new ClickListener() {
         public void accept(Widget widget) {
            AudioPlayer.play(SoundEvent.GOD_LIKE, 1.0F);
         }
      });
      SpeedSlider spdMusic = SliderFactory.createSliderWithFormat(pnlSliders, "s", 0, 9, 1.0D, "Music", null, null, true);
      pnlAudio.add(new Margin(new Label("Volume"), 0.15F));
      pnlAudio.add(new Margin(pnlSliders, 2.0F, 0.0F, 4.0F, 1.0F));
      GuiUtil.linkNeighbours(new Widget[][]{{spdVol}, {spdSpeech}, {spdMusic}, {spdVol}});
      return pnlAudio;
   }

   /**
    * Only updates Lookup; a later Lookup.save writes it out. It needs the Video page to exist,
    * since both widgets are set only there.
    */
   private void saveSettings() {
      // Windowed stores 0 and fullscreen 1, read back at the end of createVideoPanel.
      Lookup.putInt("l", windowedButton.isActivated() ? 0 : 1);
      Lookup.putInt("m", this.resolutionSlider.getValue());
   }

   public OptionsMenu() {
      super(OptionsMenu.class);
      nameFields = new HashMap<>();
   }

   /**
    * Pages are built here. Skipping Video when the display is ready leaves windowedButton and
    * resolutionSlider null, and onBack avoids applyVideoMode in that case.
    */
   @Override
   public void onClose() {
      init("Options");
      this.addLevel("Player 1", this.createPlayerPanel(PlayerSlot.PLAYER_1));
      this.addLevel("Player 2", this.createPlayerPanel(PlayerSlot.PLAYER_2));
      if (!Cultris.displayReady) {
         this.addLevel("Video", this.createVideoPanel());
      }

      this.addLevel("Audio", this.createAudioPanel());
   }

   private Panel createPlayerPanel(PlayerSlot playerNum) {
      Panel pnMargin = new Panel(new GridLayout(Axis.Y, 0.15F)) {
         @Override
         public void updateBounds() {
            // When the page is shown, focus goes to this player's name field.
            getScreen().setActive((Widget) OptionsMenu.getNameFields(OptionsMenu.this).get(playerNum));
         }
      };
      // The field is capped at 7.7 times its text scale and starts with the name stored in Lookup
      // for this slot.
      nameFields.put(playerNum, new TextField());
      ((TextField) nameFields.get(playerNum)).setMaxWidth(7.7F * ((TextField) nameFields.get(playerNum)).getTextScale());
      ((TextField) nameFields.get(playerNum)).setText(Lookup.getName(playerNum));
      Panel pnName = new Panel(new Layout());
      pnName.add(new Margin(new Label("Name"), 0.0F, 0.0F, 0.3F, 0.0F), Layout.leftKey);
      pnName.add((Widget) nameFields.get(playerNum));
      // Three columns, filled in add order: Move left, spacer, Rotate ccw; Move right, spacer,
      // Rotate cw; Move down, spacer, Rotate 180; Drop, spacer, then Chat or a spacer.
      Panel pnControls = new Panel(new PanelLayout(3, 0.1F, 0.1F));
      TextButton moveLeftButton = (new KeyBinding(this, pnControls, playerNum.code + "c", "Move left")).keyButton;
      pnControls.add(new Spacer());
      TextButton rotateCcwButton = (new KeyBinding(this, pnControls, playerNum.code + "e", "Rotate \u21ba")).keyButton;
      TextButton moveRightButton = (new KeyBinding(this, pnControls, playerNum.code + "d", "Move right")).keyButton;
      pnControls.add(new Spacer());
      TextButton rotateCwButton = (new KeyBinding(this, pnControls, playerNum.code + "f", "Rotate \u21bb")).keyButton;
      TextButton moveDownButton = (new KeyBinding(this, pnControls, playerNum.code + "b", "Move down")).keyButton;
      pnControls.add(new Spacer());
      TextButton rotate180Button = (new KeyBinding(this, pnControls, playerNum.code + "180", "Rotate 180°")).keyButton;
      TextButton dropButton = (new KeyBinding(this, pnControls, playerNum.code + "g", "Drop piece")).keyButton;
      pnControls.add(new Spacer());
      TextButton btnConfigButton = null;
      // The chat key "j" is shared, not prefixed by a slot code, so only player 1's page shows it.
      if (playerNum == PlayerSlot.PLAYER_1) {
         btnConfigButton = (new KeyBinding(this, pnControls, "j", "Chat and stats")).keyButton;
      } else {
         pnControls.add(new Spacer());
      }

      TextButton advancedButton = new TextButton("Advanced settings...", new ClickListener() {
         public void accept(Widget widget) {
            OptionsMenu.getMenuForAdvanced(OptionsMenu.this).pushMenu(new MacroConfigScreen(playerNum));
         }
      });
      pnMargin.add(new Margin(pnName, 0.15F), Anchor.ZOOM);
      pnMargin.add(new Margin(pnControls, 0.15F), Anchor.ZOOM);
      pnMargin.add(new Margin(advancedButton, 0.15F), Anchor.RIGHT);
      // Rows pair left and right columns for navigation. For player 2 the Drop row's right
      // neighbour is the advanced button.
      GuiUtil.linkNeighbours(new Widget[][]{{(Widget) nameFields.get(playerNum), (Widget) nameFields.get(playerNum)}, {moveLeftButton, rotateCcwButton},
            {moveRightButton, rotateCwButton}, {moveDownButton, rotate180Button}, {dropButton, btnConfigButton != null ? btnConfigButton : advancedButton}, {advancedButton, advancedButton},
            {(Widget) nameFields.get(playerNum), (Widget) nameFields.get(playerNum)}});
      return pnMargin;
   }

   private void applyVideoMode(BaseScreen next) {
      // The dialog appears only for fullscreen when applyResolution returns true. Anything else
      // falls through to the direct save below.
      if (!windowedButton.isActivated() && eventQueue.applyResolution(true, resolutionSlider.getValue(), 1)) {
         eventQueue.createAndAddValueMenu(DialogType.QUESTION, "Does this video mode work?", Dialog.yesNoButtons, new ClickListener() {
            public void accept(Widget dialog) {
               OptionsMenu.getMenuForConfirm(OptionsMenu.this).hidePage((Dialog) dialog);
               // Only result 0 before the 14-unit timer runs out keeps the mode. A timeout or any
               // other answer calls updateDisplay without storing it.
               if (!((CountdownTimer) dialog).isFinished() && ((Dialog) dialog).getResultCode() == 0) {
                  OptionsMenu.persistSettings(OptionsMenu.this);
                  Lookup.save();
                  OptionsMenu.getMenuForVideoConfirmed(OptionsMenu.this).updateDisplay();
                  if (next != null) {
                     OptionsMenu.getMenuForVideoFallback(OptionsMenu.this).transitionTo(OptionsMenu.this, next);
                  }
                  return;
               }
               OptionsMenu.getMenuForCancel(OptionsMenu.this).updateDisplay();
               if (next != null) {
                  OptionsMenu.getMenuForEditor(OptionsMenu.this).transitionTo(OptionsMenu.this, next);
               }
            }
         }, 14.0F);
         return;
      }
      // Windowed, or a fullscreen attempt where applyResolution returned false: stored with no
      // confirmation dialog.
      saveSettings();
      eventQueue.updateDisplay();
      if (next != null) {
         eventQueue.transitionTo(this, next);
      }
   }
}
