package unnamed;

/**
 * What a KeyListener animates: position, size and alpha, only position and size, or only alpha.
 */
public enum RenderFilter {
	/**
	 * ONLY_ALPHA leaves position and size where they are.
	 */
	EVERYTHING, ONLY_POSITION_SIZE, ONLY_ALPHA
}
