package unnamed;

/**
 * The combo widget.
 */
public final class ComboPanel extends StatPanel {

    public ProgressRing comboBar;
    public Label comboLabel;

    public ComboPanel(PlayerFieldPanel target) {
        super(target, "Combo");

        comboLabel = new Label("0", Style.GAME_INFO);
        comboLabel.setAlignment(Alignment.CENTER);

        comboBar = new ProgressRing(panel.context, 0.8f, 0.8f);
        panel.add(comboBar);
        panel.add(comboLabel);
    }

    @Override
    public void reset() {
        super.reset();
        titleLabel.setText("Combo");
        comboLabel.setText("0");
        comboBar.updateTarget(0.0);
    }

    @Override
    public void updateCombo(int combo) {
        super.updateCombo(combo);
        if (!locked) {
            comboLabel.setText(Integer.toString(combo));
        }
    }

    @Override
    public void updateBar(double progress) {
        super.updateBar(progress);
        if (!locked) {
            comboBar.updateTarget(progress);
        }
    }

    @Override
    public void layoutContents(float x, float y, float xo) {
        super.layoutContents(x, y, xo);
        comboLabel.setPosition(x, y + xo);
        comboLabel.setSize(4.0f * xo, 4.0f * xo);
        comboLabel.setFontScale(2.8f * xo);
        comboBar.setPosition(x + 0.1f * xo, y + xo);
        comboBar.setSize(3.8f * xo, 3.8f * xo);
    }

    @Override
    public void applyTeam(float r, float g, float b, Team team) {
        super.applyTeam(r, g, b, team);
        comboLabel.setColor(r, g, b);
        comboBar.setTexture(team);
    }

    @Override
    public void showMaxCombo() {
        super.showMaxCombo();
        titleLabel.setText("Max combo");
        comboLabel.setText(Integer.toString(panel.context.spawnCount));
        comboBar.updateTarget(0.0);
    }

    @Override
    public void onPositionChanged(float deltaX, float deltaY) {
        super.onPositionChanged(deltaX, deltaY);
        comboLabel.setOffset(deltaY);
    }

}
