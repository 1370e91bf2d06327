/*
 * Four mode numbers, from 0 for none up to 3 for triple.
 */
package unnamed;

public interface SideConstants {
    int MODE_SINGLE = 1;
    int MODE_DOUBLE = 2;
    int MODE_TRIPLE = 3;
    int MODE_NONE = 0;
}
