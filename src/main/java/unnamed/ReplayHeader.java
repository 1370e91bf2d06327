package unnamed;

import java.io.IOException;

/**
 * Describes some basic properties of the replay.
 */
public final class ReplayHeader implements Writable {
    /**
     * Specifies the user-defined title of this replay.
     */
    public String title;
    /**
     * Denotes whether this replay is verified or not.
     */
    public boolean verified;
    /**
     * Shows whether there is a {@link #title}.
     */
    public boolean hasTitle() { return title != null; }
    
    /**
     * Persists this record to the specified stream.
     */
    public void write(Writer out) throws IOException {
        // Field order here must match the reading constructor exactly.
        out.writeString(playerName);
        out.writeBoolean(verified);
        out.writeBoolean(ranked);
        // The title is written as a flag and then the string, which the reader takes as a single
        // nullable string.
        out.writeBoolean(hasTitle());
        if (hasTitle()) {
            out.writeString(title);                
        }
        out.writeInt(GameModeRegistry.getModeId(mode));
        out.writeInt(lines);
        out.writeInt(level);
        out.writeInt(pieces);
        out.writeBoolean(finished);
        // The score is written as a short, so values outside the short range are not kept when
        // read back.
        out.writeShort(score);
        out.writeNullableString(sourceName);
        out.writeNullableString(sourceUrl);
    }
    
    /**
     * Specifies the rule set.
     */
    public Rules mode;
    /**
     * Specifies the number of pieces.
     */
    public int pieces;
    /**
     * Name of the player who played the recording.
     */
    public String playerName;
    /**
     * Denotes whether the replay tells the end of a game or not.
     */
    public boolean finished;
    public int score;
    /**
     * Reads this header from the specified stream.
     */
    public ReplayHeader(DataReader inputStream) throws IOException {
        this.playerName = inputStream.readString();
        this.verified = inputStream.readFlag();
        this.ranked = inputStream.readFlag();
        this.title = inputStream.readNullableString();
        this.mode = GameModeRegistry.createMode(inputStream.readInt());
        this.lines = inputStream.readInt();
        this.level = inputStream.readInt();
        this.pieces = inputStream.readInt();
        this.finished = inputStream.readFlag();
        // readShort sign-extends the value, so a score above 32767 comes back negative.
        this.score = inputStream.readShort();
        this.sourceName = inputStream.readNullableString();
        this.sourceUrl = inputStream.readNullableString();
    }
    /**
     * URL taken from the recorded player.
     */
    public String sourceUrl;
    /**
     * Indicates whether this is a ranked or unranked game.
     */
    public boolean ranked;
    /**
     * Constructs a header for the specified player with the specified name, title, rule set,
     * ranked state, and line count.
     */
    public ReplayHeader(String name, String title, Rules mode, boolean verified, boolean ranked, int linesCleared, int level, int totalPieces, Player2 player) {
        this.playerName = name;
        this.verified = verified;
        this.ranked = ranked;
        this.title = title;
        // A blank or whitespace-only title is stored as null, so hasTitle is false for it.
        if ((this.title != null) && (this.title.trim().equals(""))) {
            this.title = null;
        }
        this.mode = mode;
        this.lines = linesCleared;
        this.level = level;
        this.pieces = totalPieces;
        // score, sourceName and sourceUrl are taken from player, which must not be null.
        this.score = player.userId;
        this.sourceName = player.name;
        this.sourceUrl = player.country;
    }
    /**
     * Specifies the level of the game.
     */
    public int level;
    /**
     * Specifies the line count.
     */
    public int lines;
    /**
     * Name taken from the recorded player.
     */
    public String sourceName;
}
