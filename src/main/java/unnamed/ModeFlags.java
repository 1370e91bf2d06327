/*
 * Three int constants, each a distinct power of two: 1, 2 and 4.
 */
package unnamed;

public interface ModeFlags
{

    public static final int MODE_SECOND = 2;
    public static final int MODE_FOURTH = 4;
    public static final int MODE_FIRST = 1;
}
