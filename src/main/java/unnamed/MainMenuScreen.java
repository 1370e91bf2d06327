/*
 * Builds a menu screen with tabs for challenges, versus play and split-screen play. Each tab's
 * widgets save their choices to Lookup keys as they change, and dispose saves the active mode
 * button of each tab. The challenge tab walks a prerequisite tree of Challenge objects, marking
 * each node by its state and remembering which node gets focus. Both play tabs build mode buttons
 * from GameModeRegistry's menu list, and their Start button builds a GameScreen from the current
 * selections. The update method pulses the marker of the player's current challenge.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MainMenuScreen extends LevelSelectMenu {
   private ChallengeNode focusNode;
   private Map challengeModeButtons;
   private Label titleLabel;
   private Label detailLabel;
   private ChallengeNode selectedNode;
   private Map splitModeButtons;
   private LabelWidget pulsingLabel;
   private static final String FILLED_STAR = "\u2605";
   private static final String EMPTY_STAR = "\u2606";
   private static final String CROSS_MARK = "\u2716";

   public MainMenuScreen() {
      super(MainMenuScreen.class);
   }

   @Override
   public void onClose() {
      // The tab builders fill the label and button fields that dispose, update and the listeners
      // later read.
      this.init("Training");
      this.addLevel("Challenges", this.buildChallengesTab());
      this.addLevel("VS", this.buildVsTab());
      this.addLevel("Split-screen", this.buildSplitScreenTab());
   }

   private Panel buildChallengesTab() {
      // The labels are created before the tree is walked, because addChallengeNodes may call
      // showOpponentInfo, which writes to them.
      Panel detailPanel = new Panel(new Layout());
      this.titleLabel = new Label("", FontSize.CHALLENGE_TITLE);
      this.detailLabel = new Label("", FontSize.CHALLENGE_DETAIL);
      this.detailLabel.setAlignment(TextAlign.LEFT_TOP);
      detailPanel.add(this.titleLabel, Layout.topKey);
      detailPanel.add(this.detailLabel);
      ChallengeTree tree = new ChallengeTree();
      this.addChallengeNodes(PlayerSlot.PLAYER_1, tree.getRootNode(), Profiles.uberChallenge);
      Panel rootPanel = new Panel(new Layout()) {
         @Override
         public void updateBounds() {
            // A node matching the PLAYER_1 cache entry takes priority over the highest-ranked open
            // challenge.
            if(MainMenuScreen.this.selectedNode != null) {
               MainMenuScreen.this.setActive(MainMenuScreen.this.selectedNode);
            } else if(MainMenuScreen.this.focusNode != null) {
               MainMenuScreen.this.setActive(MainMenuScreen.this.focusNode);
            }

         }
      };
      rootPanel.add(new Margin(tree, 0.1F, 0.0F, 0.3F, EventQueue.viewSize), Layout.leftKey);
      rootPanel.add(detailPanel, Layout.centerKey);
      return rootPanel;
   }

   @Override
   public void dispose() {
      super.dispose();
      Iterator iterator;
      Map.Entry entry;
      // Either map stays null if its tab was never built; if several buttons are active, the last
      // one iterated wins.
      if(this.challengeModeButtons != null) {
         iterator = this.challengeModeButtons.entrySet().iterator();

         while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            if(((Button)entry.getValue()).isActivated()) {
               Lookup.putInt("w", ((Integer)entry.getKey()).intValue());
            }
         }
      }

      if(this.splitModeButtons != null) {
         iterator = this.splitModeButtons.entrySet().iterator();

         while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            if(((Button)entry.getValue()).isActivated()) {
               Lookup.putInt("twpm", ((Integer)entry.getKey()).intValue());
            }
         }
      }

   }

   private Panel buildVsTab() {
      Panel panel = new Panel(new PanelLayout(7, 0.1F, 0.1F));
      // The checkbox starts from stored key "v" and writes 1 or 0 back on each click.
      final CheckBox difficultyCheck = new CheckBox("Auto-adjust difficulty", Lookup.getInt("v") != 0, FontSize.DEFAULT);
      difficultyCheck.addClickListener(new ClickListener() {
         public void accept(Widget widget) {
            Lookup.putInt("v", difficultyCheck.isChecked()?1:0);
         }
      });
      final Label countLabel = new Label("0");
      countLabel.setAlignment(TextAlign.LEFT);
      final SpeedSlider opponentSlider = new SpeedSlider(0, 9, 16.0F);
      // Each opponent count change updates the label, stores key "t" and re-lays out the panel.
      opponentSlider.addValueListener(new ClickListener() {
         public void accept(Widget w) {
            countLabel.setText("" + opponentSlider.getValue());
            Lookup.putInt("t", opponentSlider.getValue());
            panel.invalidate();
         }
      });
      opponentSlider.setValue(Lookup.getInt("t"));
      panel.add(new Label("Opponents"));
      // Per row the spans add up to 7, the column count given to PanelLayout: label 1, slider 4,
      // value 1, spacer 1.
      panel.add(opponentSlider, 4);
      panel.add(new Margin(countLabel, 0.2F, 0.0F, 0.0F, 0.0F));
      panel.add(new Spacer());
      panel.add(new Spacer(0.0F, 0.5F), 7);
      final Label difficultyLabel = new Label("");
      final SpeedSlider difficultySlider = new SpeedSlider(0, 399, 16.0F);
      difficultySlider.addValueListener(new ClickListener() {
         public void accept(Widget w) {
            // The value 0 to 399 divided by 100 gives a band 0 to 3, so 250 shows "Hard".
            switch(difficultySlider.getValue() / 100) {
            case 0:
               difficultyLabel.setText("Easy");
               break;
            case 1:
               difficultyLabel.setText("Medium");
               break;
            case 2:
               difficultyLabel.setText("Hard");
               break;
            case 3:
               difficultyLabel.setText("Deadly");
            }

            Lookup.putInt("u", difficultySlider.getValue());
            panel.invalidate();
         }
      });
      // Read before the resets, since any listener call they trigger stores its value under "u".
      int oldValue = Lookup.getInt("u");
      difficultySlider.setValue(0);
      difficultySlider.setValue(1);
      difficultySlider.setValue(oldValue);
      panel.add(new Label("Difficulty"));
      panel.add(difficultySlider, 4);
      panel.add(new Margin(difficultyLabel, 0.2F, 0.0F, 0.0F, 0.0F));
      panel.add(new Spacer());
      panel.add(new Spacer());
      panel.add(difficultyCheck, 6);
      panel.add(new Spacer(0.0F, 0.5F), 7);
      Panel modePanel = new Panel(new PanelLayout(1, 0.0F, 0.2F));
      this.challengeModeButtons = new HashMap();
      // One button per menu mode, keyed by the mode's registry id.
      Iterator button = GameModeRegistry.menuModes.entrySet().iterator();

      while(button.hasNext()) {
         Map.Entry stepButton = (Map.Entry)button.next();
         this.challengeModeButtons.put(stepButton.getKey(), new Button((String)stepButton.getValue()));
         modePanel.add((Widget)this.challengeModeButtons.get(stepButton.getKey()));
      }

      // If no button matches the stored id "w", the lookup gives null, the call throws, and the
      // first button in the map is activated instead.
      try {
         ((Button)this.challengeModeButtons.get(Integer.valueOf(Lookup.getInt("w")))).activate();
      } catch (NullPointerException e) {
         ((Button)this.challengeModeButtons.values().iterator().next()).activate();
      }

      Label button1 = new Label("Game mode");
      button1.setAlignment(TextAlign.LEFT_TOP);
      panel.add(button1);
      panel.add(modePanel, 4);
      final TextButton button2 = new TextButton("Start game", new ClickListener() {
         public void accept(Widget w) {
            // Mode stays null if no button is active; otherwise the last active one iterated
            // decides.
            Rules mode = null;
            Iterator stepDetail = MainMenuScreen.this.challengeModeButtons.entrySet().iterator();

            while(stepDetail.hasNext()) {
               Map.Entry layout = (Map.Entry)stepDetail.next();
               if(((Button)layout.getValue()).isActivated()) {
                  mode = GameModeRegistry.createMode((Integer)layout.getKey());
               }
            }

            // Difficulty is (value / maximum)^1.5, so 200 of 399 gives 0.501^1.5 ≈ 0.355.
            MainMenuScreen.this.eventQueue.transitionTo(MainMenuScreen.this, new GameScreen(opponentSlider.getValue(), (float)Math.pow((double)((float)difficultySlider.getValue() / (float)difficultySlider.getMaximum()), 1.5D), difficultyCheck.isChecked(), mode, PlayerSlot.PLAYER_1));
         }
      });
      Label stepDetail1 = new Label("Improve your skills by playing against the computer.");
      stepDetail1.setAlignment(TextAlign.LEFT_TOP);
      stepDetail1.setWordWrap(true);
      // One column of widgets: the two sliders, the mode buttons, Start, then the opponent slider
      // again, so the column ends on its first entry.
      Widget[][] modeLayout = new Widget[4 + this.challengeModeButtons.size()][1];
      modeLayout[0][0] = opponentSlider;
      modeLayout[1][0] = difficultySlider;
      int i = 0;

      Button button3;
      for(Iterator buttonIterator = this.challengeModeButtons.values().iterator(); buttonIterator.hasNext(); modeLayout[i++ + 2][0] = button3) {
         button3 = (Button)buttonIterator.next();
      }

      modeLayout[2 + this.challengeModeButtons.size()][0] = button2;
      modeLayout[3 + this.challengeModeButtons.size()][0] = opponentSlider;
      GuiUtil.linkNeighbours(modeLayout);
      Panel tabPanel = new Panel(new GridLayout(Axis.Y, 0.1F)) {
         @Override
         public void updateBounds() {
            // Whenever this tab lays out, the Start button becomes the active widget.
            MainMenuScreen.this.setActive(button2);
         }
      };
      tabPanel.add(new Margin(stepDetail1, 0.2F), Anchor.ZOOM);
      tabPanel.add(new Margin(panel, 0.2F), Anchor.ZOOM);
      tabPanel.add(new Margin(button2, 0.0F, 0.2F, 0.2F, 0.0F), Anchor.RIGHT);
      return tabPanel;
   }

   private Panel buildSplitScreenTab() {
      Panel panel = new Panel(new PanelLayout(7, 0.1F, 0.4F));
      Panel modePanel = new Panel(new PanelLayout(1, 0.0F, 0.2F));
      this.splitModeButtons = new HashMap();
      Iterator button = GameModeRegistry.menuModes.entrySet().iterator();

      while(button.hasNext()) {
         Map.Entry stepButton = (Map.Entry)button.next();
         this.splitModeButtons.put(stepButton.getKey(), new Button((String)stepButton.getValue()));
         modePanel.add((Widget)this.splitModeButtons.get(stepButton.getKey()));
      }

      // Same fallback as the versus tab, keyed by stored id "twpm".
      try {
         ((Button)this.splitModeButtons.get(Integer.valueOf(Lookup.getInt("twpm")))).activate();
      } catch (NullPointerException e) {
         ((Button)this.splitModeButtons.values().iterator().next()).activate();
      }

      Label button1 = new Label("Game mode");
      button1.setAlignment(TextAlign.LEFT_TOP);
      panel.add(button1);
      panel.add(modePanel, 6);
      final TextButton button2 = new TextButton("Start game", new ClickListener() {
         public void accept(Widget w) {
            Rules mode = null;
            Iterator stepDetail = MainMenuScreen.this.splitModeButtons.entrySet().iterator();

            while(stepDetail.hasNext()) {
               Map.Entry layout = (Map.Entry)stepDetail.next();
               if(((Button)layout.getValue()).isActivated()) {
                  mode = GameModeRegistry.createMode((Integer)layout.getKey());
               }
            }

            // Split-screen passes no computer opponents and zero difficulty, and gives two player
            // slots.
            MainMenuScreen.this.eventQueue.transitionTo(MainMenuScreen.this, new GameScreen(0, 0.0F, false, mode, PlayerSlot.PLAYER_2, PlayerSlot.PLAYER_1));
         }
      });
      Label stepDetail1 = new Label("Play against your fellow comrade.");
      stepDetail1.setAlignment(TextAlign.LEFT_TOP);
      stepDetail1.setWordWrap(true);
      // Mode buttons first, then Start, then the first mode button again to close the column.
      Widget[][] modeLayout = new Widget[2 + this.splitModeButtons.size()][1];
      int i = 0;

      Button button3;
      for(Iterator buttonIterator = this.splitModeButtons.values().iterator(); buttonIterator.hasNext(); modeLayout[i++][0] = button3) {
         button3 = (Button)buttonIterator.next();
      }

      modeLayout[0 + this.splitModeButtons.size()][0] = button2;
      modeLayout[1 + this.splitModeButtons.size()][0] = (Widget)this.splitModeButtons.values().iterator().next();
      GuiUtil.linkNeighbours(modeLayout);
      Panel tabPanel = new Panel(new GridLayout(Axis.Y, 0.1F)) {
         @Override
         public void updateBounds() {
            MainMenuScreen.this.setActive(button2);
         }
      };
      tabPanel.add(new Margin(stepDetail1, 0.2F), Anchor.ZOOM);
      tabPanel.add(new Margin(panel, 0.2F), Anchor.ZOOM);
      tabPanel.add(new Margin(button2, 0.2F), Anchor.RIGHT);
      return tabPanel;
   }

   /**
    * Adds opponent and its prerequisites to the tree: a challenge the player cannot start is
    * skipped, and its prerequisites attach at the same node instead.
    */
   private void addChallengeNodes(PlayerSlot player, ChallengeNode node, final Challenge opponent) {
      if(!opponent.canStart(player)) {
         Iterator iterator = opponent.prerequisites.iterator();

         while(iterator.hasNext()) {
            Challenge requirement = (Challenge)iterator.next();
            this.addChallengeNodes(player, node, requirement);
         }

      } else {
         // Clicking an open node starts that challenge; the focus handler shows its details only
         // when its prerequisites are met.
         node.addClickListener(new ClickListener() {
            public void accept(Widget widget) {
               MainMenuScreen.this.eventQueue.transitionTo(MainMenuScreen.this, new Game2(opponent));
            }
         });
         node.addChangeListener(new ClickListener() {
            public void accept(Widget widget) {
               if(opponent.prereqsMet(player)) {
                  MainMenuScreen.this.showOpponentInfo(opponent);
               }

            }
         });
         if(opponent.prereqsMet(player)) {
            // An empty star marks a reachable challenge, a yellow filled star a locked one, and a
            // grey hidden cross one whose prerequisites are unmet.
            String greatChallengeSoFar = "\u2606";
            if(opponent.isLocked(player)) {
               greatChallengeSoFar = "\u2605";
            } else if(this.focusNode == null || this.focusNode.getRank() < node.getRank()) {
               this.focusNode = node;
            }

            LabelWidget opponentLabel = new LabelWidget(greatChallengeSoFar, 0.0F, 0.0F);
            if(opponent.isLocked(player)) {
               opponentLabel.setColor(1.0F, 1.0F, 0.1F, 1.0F);
            }

            // The current faction's marker pulses in update and its details fill the panel at
            // once.
            if(opponent == Challenge.instances.get(player)) {
               this.pulsingLabel = opponentLabel;
               this.showOpponentInfo(opponent);
            }

            node.add(opponentLabel);
            if(opponent == Challenge.cache.get(PlayerSlot.PLAYER_1)) {
               // Marks the node whose challenge matches the PLAYER_1 cache entry, which layout
               // then prefers for focus.
               this.selectedNode = node;
            }
         } else {
            LabelWidget greatChallengeSoFar1 = new LabelWidget("\u2716", 0.0F, 0.0F);
            greatChallengeSoFar1.setColor(0.2F, 0.2F, 0.2F, 1.0F);
            node.add(greatChallengeSoFar1);
            node.setVisible(false);
         }

         // Prerequisites of a startable challenge nest under this node's child, one level deeper.
         Iterator iterator = opponent.prerequisites.iterator();

         while(iterator.hasNext()) {
            Challenge requirement1 = (Challenge)iterator.next();
            this.addChallengeNodes(player, node.getChildNode(), requirement1);
         }

      }
   }

   @Override
   public void update() {
      super.update();
      if(this.pulsingLabel != null) {
         // Four radians per clock second give a cycle of about 1.57 seconds; green swings from 0.6
         // to 1.4 and blue from 0.1 to 0.9.
         float bias = 0.4F * (float)Math.sin(MathUtil.clockSeconds() * 4.0D);
         this.pulsingLabel.setColor(1.0F, 1.0F + bias, 0.5F + bias, 1.0F);
      }

   }

   private void showOpponentInfo(Challenge opponent) {
      // Builds the details text: the name in guillemets, the opponent count ("none" for 0, or for
      // example "Opponents: 3"), each non-null rule category, a blank line, then the label.
      this.titleLabel.setText("\u00ab" + opponent.name + "\u00bb");
      String string = "Opponents: " + (opponent.order == 0?"none":Integer.valueOf(opponent.order)) + "\n";
      Iterator iterator = opponent.conditions.iterator();

      while(iterator.hasNext()) {
         Rule rule = (Rule)iterator.next();
         if(rule.category != null) {
            string = string + rule.category + "\n";
         }
      }

      string = string + "\n";
      string = string + opponent.label;
      this.detailLabel.setText(string);
   }

   @Override
   public void onBack() {
      this.eventQueue.transitionTo(this, new ErrorPanel());
   }

   /**
    * Static accessors that expose private fields and methods of a given screen.
    */
   public static ChallengeNode getFocusNode(MainMenuScreen screen) {
      return screen.focusNode;
   }

   public static Map getSplitModeButtons(MainMenuScreen screen) {
      return screen.splitModeButtons;
   }

   public static Map getChallengeModeButtons(MainMenuScreen screen) {
      return screen.challengeModeButtons;
   }

   public static EventQueue getScreenNavigator(MainMenuScreen screen) {
      return screen.eventQueue;
   }

   public static EventQueue getScreenNavigatorForNodes(MainMenuScreen screen) {
      return screen.eventQueue;
   }

   public static EventQueue getScreenNavigatorForStart(MainMenuScreen screen) {
      return screen.eventQueue;
   }

   public static void selectOpponent(MainMenuScreen screen, Challenge faction) {
      screen.showOpponentInfo(faction);
   }

   public static ChallengeNode getSelectedNode(MainMenuScreen screen) {
      return screen.selectedNode;
   }
}
