/*
 * Integer constants for implementers to share; FLAG_66304 has the same value as in RenderFlags2.
 */
package unnamed;

public interface MaskFlags {

    int FLAG_66320 = 0x10310;

    int FLAG_66305 = 0x10301;
    int FLAG_66304 = 0x10300;

}
