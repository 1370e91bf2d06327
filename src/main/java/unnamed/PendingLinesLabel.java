/*
 * Shows the pending-line count in a label that grows, blends toward red and shakes when the count
 * changes. render stores the base color that refreshText blends from. layout records the label's
 * rest offset from the panel, and refresh uses it to re-place the label each step while the shake
 * decays.
 */
package unnamed;

/**
 * Shows the number of pending lines, growing, recoloring and shaking when it changes.
 */
public final class PendingLinesLabel extends InfoPanel {
	
	 public Label countLabel = new Label("0", FontSize.GAME_INFO);
	 public float blue;
	 public float offsetX;
	 public float offsetY;
	 public float lineHeight;
	 public float shake;
	 public float flash;
	 public int lineCount;
	 public float red;
	 public float green;
	
	 public PendingLinesLabel(PlayerFieldPanel player) {
        super(player, "Pending lines");
        this.countLabel.setAlignment(TextAlign.CENTER);
        this.panel.add(this.countLabel);
    }
	 
	 @Override
	 public void render(float red, float green, float blue, Team team) {
        super.render(red, green, blue, team);
        this.countLabel.setColor(red, green, blue);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
	
	 @Override
	 public void setAlpha(float x2, float size) {
        super.setAlpha(x2, size);
        this.countLabel.setScale(size);
    }
	
	 @Override
	 public double getHeight() {
        return 3.0;
    }
	
	 @Override
	 public void refreshText() {
        // Returns early when the count is unchanged, so flash and shake react only to changes.
        if (this.lineCount == this.panel.context.pendingEvents.size()) {
            return;
        }
        int oldLineCount = this.lineCount;
        this.lineCount = this.panel.context.pendingEvents.size();
        this.countLabel.setText(this.lineCount + "");
        if (this.lineCount > oldLineCount) {
            // A rise sets flash to 0.4 per line, so 2 lines give 0.8 and 3 or more give 1. Each
            // rise adds 1 shake, capped at 1.5.
            this.flash = MathUtil.clampFloat(this.lineCount * 0.4f, 0.0f, 1.0f);
            this.shake += 1.0f;
            if (this.shake > 1.5f) {
                this.shake = 1.5f;
            }
        }
        if (oldLineCount > this.lineCount) {
            // A drop sets flash to 0.25 per line, so dropping to 0 lines returns the label to its
            // base size and color.
            this.flash = MathUtil.clampFloat(this.lineCount * 0.25f, 0.0f, 1.0f);
        }
        // The text scale ranges from 1.4 to 2.8 times lineHeight as flash goes from 0 to 1.
        this.countLabel.setTextScale(this.lineHeight * (1.4f + 1.4f * this.flash));
        // Blend from the base color towards red as more lines are pending
        this.countLabel.setColor(MathUtil.lerp(this.flash, this.red, 1.0f), MathUtil.lerp(this.flash, this.green, 0.0f), MathUtil.lerp(this.flash, this.blue, 0.0f));
    }
	 
	 @Override
	 public void refresh() {
        super.refresh();
        this.shake -= Clock.STEP * 2.0f;
        if (this.shake < 0.0f) {
            // The label snaps back to its rest position only on the step where a positive shake
            // first drops below zero. After shake is set to 0, the next step yields exactly -2 *
            // STEP, which fails this test.
            if (this.shake > -Clock.STEP * 2.0f) {
                this.countLabel.setPosition(this.panel.x + this.offsetX, this.panel.y + this.offsetY);
            }
            this.shake = 0.0f;
            return;
        }
        // Each step jitters the label by up to ±0.5 * lineHeight * shake on each axis.
        this.countLabel.setPosition(this.panel.x + this.offsetX + this.lineHeight * ((float)Math.random() - 0.5f) * this.shake, this.panel.y + this.offsetY + this.lineHeight * ((float)Math.random() - 0.5f) * this.shake);
    }
	
	 @Override
	 public void onReset() {
        // A shake of one STEP decays to -STEP on the next refresh, which passes the check there
        // and snaps the label back to rest.
        this.shake = Clock.STEP;
    }
	
	 @Override
	 public void layout(float x, float y, float size) {
        super.layout(x, y, size);
        // The offsets are stored relative to the panel, so refresh keeps the label aligned if the
        // panel moves.
        this.offsetX = x - this.panel.x;
        this.offsetY = y + size - this.panel.y;
        this.lineHeight = size;
        this.countLabel.setPosition(x, y + size);
        this.countLabel.setSize(size * 4.0f, size * 2.8f);
        this.countLabel.setTextScale(size * (1.4f + 1.4f * this.flash));
    }
}
