/*
 * Base for achievement rules: it holds the stat key, label, description, category, points and
 * secret flag, and marks each new rule active. evaluate passes through to isTriggered, which stays
 * false unless overridden. Unlocks are saved as a statKey token in the slot's "ua" set through
 * Lookup.
 */
package unnamed;

public abstract class Rule {
    public String statKey;
    public String label;
    
    public int points;
    public boolean secret;
    
    public String description;
    public boolean active;
    
    public String category;
    
    public Rule() {
    	this(null, null, null, null, 0, false);
    }
    
    public Rule(String statKey,String description, String label, String category, int pts, boolean secret2) {
        this.statKey=statKey;
        this.description=description;
        this.label=label;
        this.category=category;
        this.points=pts;
        this.secret=secret2;
        this.active=true;
    }

    //the following four methods are for subclasses to inherit
    public Widget createPanel() {
        return null;
    }

    /**
     * The grid, block and score arguments are ignored here; subclasses that need only the player
     * override isTriggered instead.
     */
    public boolean evaluate(Player player, int[][] gole, Tetromino lastBlock, int[] scores) {
        return this.isTriggered(player);
    }

    public boolean isTriggered(Player player) {
        return false;
    }

    public void onRoundEnd(Player player) {}

    public void saveProgress(PlayerSlot player) {
        Lookup.addToken(player.code+"ua",this.statKey);
    }

    public boolean loadProgress(PlayerSlot player) {
        return Lookup.containsToken(player.code+"ua",this.statKey);
    }
}
