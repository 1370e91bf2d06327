package unnamed;

/**
 * An enumeration of the possible text alignments. The names are pretty much self-explaining.
 */
public enum Alignment
{
	/**
	 * MIN is the alignment of the avatar column in the challenge records table.
	 */
	LEFT, CENTER, RIGHT, MIN
}
