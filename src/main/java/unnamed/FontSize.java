/*
 * Named text styles for labels: each constant fixes a size, an RGBA colour, an alignment and four
 * flags, passed to the constructor in the order important, wrapped, shadowed, italic. The fields
 * are public and not final, so assigning one changes that style everywhere it is used.
 */
package unnamed;

public enum FontSize {

	/**
	 * Grey styles use 0.6 for red, green and blue; every constant here has alpha 1.
	 */
	BIG_GRAY_LABEL(0.9F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, false, false, false),
	BIG_LABEL(0.75F, 1, 1, 1, 1, TextAlign.CENTER, false, false, false, false),
	DEFAULT(0.28F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, false, false, false),
	DIALOG_TITLE(0.28F, 1, 1, 1, 1, TextAlign.LEFT, false, false, false, false),
	/**
	 * Wrapped set, so long notes break across lines.
	 */
	DIALOG_NOTE(0.2F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, true, false, false),
	GAME_INFO(0.28F, 1, 1, 1, 1, TextAlign.LEFT, false, false, false, false),
	MENU_BAR(0.4F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, false, false, false),
	MENU_TITLE(1.0F, 1, 1, 1, 1, TextAlign.LEFT, false, false, false, false),
	SMALL_LABEL(0.2F, 0.6F, 0.6F, 0.6F, 1, TextAlign.CENTER, false, false, false, false),
	/**
	 * Smallest size in the table, aligned to the top centre.
	 */
	COUNTRY_ISO_LABEL(0.15F, 0.6F, 0.6F, 0.6F, 1, TextAlign.CENTER_TOP, false, false, false, false),

	/**
	 * The only constant with both shadowed and italic set.
	 */
	CHAT_USR_MESSAGE(0.25F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT_TOP, false, false, true, true),
	CHAT_USR_NAME(0.25F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT_TOP, false, false, false, false),
	/**
	 * Important and shadowed, unlike the plain chat name style above.
	 */
	CHAT_STATUS(0.2F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT_TOP, true, false, true, false),

	/**
	 * Dimmer grey at 0.4 than the usual 0.6, setting it apart from CONTEXT_MENU_IMPORTANT, which
	 * is full white with important set.
	 */
	CONTEXT_MENU_LABEL(0.25F, 0.4F, 0.4F, 0.4F, 1, TextAlign.LEFT, false, false, false, false),
	CONTEXT_MENU_IMPORTANT(0.25F, 1, 1, 1, 1, TextAlign.LEFT, true, false, false, false),

	CHALLENGE_TITLE(0.5F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, true, false, false),
	CHALLENGE_DETAIL(0.28F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, true, false, false),
	
	ACHIEVEMENT_TITLE(0.4F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, false, false, false),
	ACHIEVEMENT_POINTS(0.9F, 0.6F, 0.6F, 0.6F, 1, TextAlign.RIGHT, false, false, false, false),
	ACHIEVEMENT_DESCRIPTION(0.28F, 0.6F, 0.6F, 0.6F, 1, TextAlign.LEFT, false, true, false, false),
	
	CREDITS_TITLE(0.75F, 1, 1, 1, 1, TextAlign.LEFT, false, false, false, false),
	CREDITS_HEADER(0.2F, 1, 1, 1, 1, TextAlign.LEFT, false, false, false, false),
	CREDITS_TEXT(0.4F, 1, 1, 1, 1, TextAlign.LEFT, false, false, true, false),

	/**
	 * The trailing comma before the semicolon is legal Java and eases adding constants.
	 */
	ROOM_DETAIL_TITLE(0.4F, 1, 1, 1, 1, TextAlign.LEFT, false, false, false, false),;

	/**
	 * Relative text size; the values here run from 0.15 to 1.0.
	 */
	public float size;

	/**
	 * Shared spacing value, not part of any single constant.
	 */
	public static final float DEFAULT_LINE_SPACING = 0.25F;

	public TextAlign alignment;

	public boolean important;
	public boolean wrapped;
	public boolean shadowed;
	public boolean italic;

	/**
	 * Colour channels as fractions, 1 being full intensity.
	 */
	public float red; public float green; public float blue; public float alpha;

	/**
	 * a is the size; tR, tG, tB and tA are the colour channels.
	 */
	FontSize(float a, float tR, float tG, float tB, float tA, TextAlign alignment,
			boolean important, boolean wrapped, boolean shadowed, boolean italic) {
		this.size = a;
		this.red = tR; this.green = tG; this.blue = tB; this.alpha = tA;
		this.alignment = alignment;
		this.important = important;
		this.wrapped = wrapped;
		this.shadowed = shadowed;
		this.italic = italic;
	}

}
