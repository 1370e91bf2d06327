/*
 * A dialog for one player slot's block previews and keyboard repeat settings, each read from and
 * written straight to Lookup under keys prefixed by the slot's code. onClose builds the whole
 * layout and fills actions with refresh callbacks, one per piece row plus one for the sliders.
 * Reset deletes every key and reruns those callbacks so the widgets show what Lookup now returns.
 * Test pushes a PracticeScreen for the slot, and either OK or navigation key code 1 pops the
 * dialog.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import me.coley.recaf.metadata.InsnComment;

public final class MacroConfigScreen extends DialogScreen {
    /**
     * Its code prefixes every Lookup key this screen reads or writes.
     */
    private PlayerSlot config;
    private TextButton okButton;
    private TextButton testButton;
    /**
     * Refresh callbacks; created in onClose, so Reset only works after the layout has been built.
     */
    private List actions;

    @Override
    public void updateBounds() {
        // okButton is only assigned in onClose, so before that this passes null.
        setActive(this.okButton);
    }

    /**
     * Adds one piece column: a 4x4 preview, a colour button and, when a rotation key s2 is given,
     * a rotate button. It returns both buttons for neighbour linking, the second null without s2.
     */
    private TextButton[] addPieceRow(final Panel panel, final String s, final String s2, final Tetromino tetromino) {
        final PlayField preview = new PlayField(4, 4, 4, false);
        preview.preferredWidth = 1.1f;
        preview.preferredHeight = 1.1f;
        // Draws the preview once from the current settings before any button is pressed.
        this.updateLabel(preview, tetromino, s2);
        final Panel panel2 = new Panel(new PanelLayout(2, 0.1f, 0.1f));
        final TextButton colourButton;
        panel2.add(colourButton = new TextButton("\u21c6", 0.4f, new ClickListener() {
            @InsnComment(At_0 = "A:\nGet 'this' object")
            @Override
            public void accept(final Widget widget) {
                // Next colour: 16 to 31 are skipped, wraps back to 1 after 47
                int n = Lookup.getInt(s);
                // e.g. a stored 20 is first raised to 31, so 31 % 47 + 1 stores 32.
                if (n >= 15 && n <= 30) {
                    n = 31;
                }
                Lookup.putInt(s, n % 47 + 1);
                refreshRow(MacroConfigScreen.this, preview, tetromino, s2);
            }
        }));
        // Lets Reset redraw this preview from the restored Lookup values.
        this.actions.add(new Runnable() {
            @Override
            public void run() {
                refreshRow(MacroConfigScreen.this, preview, tetromino, s2);
            }
        });
        TextButton textButton = null;
        if (s2 != null) {
            panel2.add(textButton = new TextButton("\u21bb", new ClickListener() {
                @Override
                public void accept(final Widget widget) {
                    // Rotation steps cycle 0, 1, 2, 3, 0, e.g. 3 becomes (3 + 1) % 4 = 0.
                    Lookup.putInt(s2, (Lookup.getInt(s2) + 1) % 4);
                    refreshRow(MacroConfigScreen.this, preview, tetromino, s2);
                }
            }));
        }
        final Panel panel3 = new Panel(new Layout());
        panel3.add(Decorator.createScaled(preview), Layout.topKey);
        panel3.add(new Spacer(0.0f, 0.2f), Layout.centerKey);
        panel3.add(panel2, Layout.bottomKey);
        panel.add(panel3);
        return new TextButton[] { colourButton, textButton };
    }
    
    public static EventQueue getScreen(final MacroConfigScreen macroConfigScreen) {
        return macroConfigScreen.eventQueue;
    }
    
    @Override
    public void onClose() {
        // The list is rebuilt here, so a second build drops callbacks that point at widgets from
        // an earlier one.
        this.actions = new LinkedList();
        final Panel panel = new Panel(new PanelLayout(3, 0.1f, 0.1f));
        // Delay: stored 0 to 19 under code + "h", shown times 0.5, e.g. 7 shows 3.5.
        final SpeedSlider speedSlider = SliderFactory.createSliderWithFormat(panel, this.config.code + "h", 0, 19, 0.5, "Delay", "Short", "Long", true);
        panel.add(new Spacer());
        // Repeat speed: stored 0 to 20 under code + "i"; 20 is shown as infinity, other values as
        // half, e.g. 5 shows 2.5.
        final SpeedSlider speedSlider2 = SliderFactory.createSlider(panel, this.config.code + "i", 0, 20, "Repeat speed", new ValueFormatter() {
            public void formatValue(final int value, final Label label) {
                if (value == 20) {
                    label.setText("\u221e");
                }
                else {
                    label.setText(Double.toString(0.5 * value));
                }
            }
        }, "Slow", "Fast", true);
        // Resyncs both sliders from Lookup after Reset removes their keys.
        this.actions.add(new Runnable() {
            @Override
            public void run() {
                speedSlider.setValue(Lookup.getInt(MacroConfigScreen.this.config.code + "h"));
                speedSlider2.setValue(Lookup.getInt(MacroConfigScreen.this.config.code + "i"));
            }
        });
        final Panel panel2 = new Panel(new PanelLayout(3, 0.1f, 0.0f));
        final TextButton resetButton;
        panel2.add(resetButton = new TextButton("Reset", new ClickListener() {
            @Override
            public void accept(final Widget widget) {
                // Deletes the first key of all seven pieces, the rotation key of the six that have
                // one, and both slider keys; this list must match the keys built below or Reset
                // leaves a setting behind.
                Lookup.removeKey(MacroConfigScreen.this.config.code + "co");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "ci");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "si");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "cl");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "sl");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "cj");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "sj");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "cs");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "ss");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "cz");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "sz");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "ct");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "st");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "h");
                Lookup.removeKey(MacroConfigScreen.this.config.code + "i");
                // Reruns every refresh callback so previews and sliders show the values Lookup
                // gives once the keys are gone.
                for (final Object runnable : MacroConfigScreen.getActions(MacroConfigScreen.this)) {
                    ((Runnable) runnable).run();
                }
            }
        }));
        panel2.add(this.testButton = new TextButton("Test", new ClickListener() {
            @Override
            public void accept(final Widget widget) {
                // Pushes a PracticeScreen for this slot on top of the dialog.
                MacroConfigScreen.getScreen(MacroConfigScreen.this).pushMenu(new PracticeScreen(MacroConfigScreen.getConfig(MacroConfigScreen.this)));
            }
        }));
        panel2.add(this.okButton = new TextButton("OK", new ClickListener() {
            @Override
            public void accept(final Widget widget) {
                MacroConfigScreen.getMenu(MacroConfigScreen.this).popMenu(MacroConfigScreen.this);
            }
        }));
        final Panel panel3 = new Panel(new PanelLayout(7, 0.3f, 0.0f));
        // Seven rows of two buttons give 14 entries, matching the 14 columns below; the second
        // entry is null because the first piece has no rotation key.
        final TextButton[] array = MathUtil.concatArrays(this.addPieceRow(panel3, this.config.code + "co", null, new OPiece()), this.addPieceRow(panel3, this.config.code + "ci", this.config.code + "si", new IPiece()), this.addPieceRow(panel3, this.config.code + "cl", this.config.code + "sl", new LPiece()), this.addPieceRow(panel3, this.config.code + "cj", this.config.code + "sj", new JPiece()), this.addPieceRow(panel3, this.config.code + "cs", this.config.code + "ss", new SouthCell()), this.addPieceRow(panel3, this.config.code + "cz", this.config.code + "sz", new TetrominoSix()), this.addPieceRow(panel3, this.config.code + "ct", this.config.code + "st", new TPiece()));
        // Navigation grid of four rows by 14 columns: the piece buttons, then the sliders (Delay
        // on the first seven columns, Repeat on the last seven), then Reset, Test and OK with OK
        // filling the rest, then the piece buttons again.
        GuiUtil.linkNeighbours(new Widget[][] { array, { speedSlider, speedSlider, speedSlider, speedSlider, speedSlider, speedSlider, speedSlider, speedSlider2, speedSlider2, speedSlider2, speedSlider2, speedSlider2, speedSlider2, speedSlider2 }, { resetButton, this.testButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton, this.okButton }, array });
        final Panel panel4 = new Panel(new GridLayout(Axis.Y, 0.1f));
        panel4.add(new Label("Blocks"));
        panel4.add(new Margin(panel3, 1.0f, 0.0f, 0.0f, 0.0f), Anchor.ZOOM);
        panel4.add(new Spacer(0.0f, 0.5f));
        panel4.add(new Label("Keyboard"));
        panel4.add(new Margin(panel, 1.0f, 0.0f, 0.0f, 0.0f), Anchor.ZOOM);
        panel4.add(new Margin(panel2, 0.0f, 0.5f, 0.0f, 0.0f), Anchor.CENTER);
        this.add(Decorator.createFramed(new Margin(panel4, 2.0f, 0.0f)));
    }
    
    public static void refreshRow(final MacroConfigScreen macroConfigScreen, final PlayField playField, final Tetromino tetromino, final String s) {
        macroConfigScreen.updateLabel(playField, tetromino, s);
    }
    
    @Override
    public boolean handleNavigationKey(final Widget widget, final int n, final char c) {
        // Key code 1 closes the dialog; returning true reports every key as handled.
        if (n == 1) {
            this.eventQueue.popMenu(this);
        }
        return true;
    }
    
    private void updateLabel(final PlayField playField, final Tetromino tetromino, final String s) {
        // Works on a copy so the template piece passed in stays unrotated between redraws.
        final Tetromino createCopy = tetromino.createCopy();
        createCopy.setColour(PieceSource.fromConfig(this.config).getPieceId(tetromino));
        if (s != null) {
            // Rotates once per step stored under the rotation key; the first piece passes null and
            // is never rotated.
            for (int i = 0; i < Lookup.getInt(s); ++i) {
                createCopy.rotate();
            }
        }
        playField.setPiece(createCopy.shape);
        // Centres the shape in the 4x4 field, e.g. a shape of length 3 gets offset (4 - 3) / 2 =
        // 0.5 and one of length 4 gets 0.
        playField.setOffset((4 - createCopy.shape.length) / 2.0f, (4 - createCopy.shape.length) / 2.0f);
    }
    
    public static EventQueue getMenu(final MacroConfigScreen macroConfigScreen) {
        return macroConfigScreen.eventQueue;
    }
    
    public MacroConfigScreen(final PlayerSlot config) {
        this.config = config;
    }
    
    public static PlayerSlot getConfig(final MacroConfigScreen macroConfigScreen) {
        return macroConfigScreen.config;
    }
    
    public static List getActions(final MacroConfigScreen macroConfigScreen) {
        return macroConfigScreen.actions;
    }
}
