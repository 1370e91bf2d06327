/*
 * Single-bit flags for bits 24 to 27 of an int and masks that combine them; the + in
 * MASK_BITS24_26 acts like | because the bits do not overlap.
 */
package unnamed;

public interface MaskFlags2 {
    int NONE = 0;
    int FLAG_BIT26 = 0x04000000;
    int FLAG_BIT24 = 0x01000000;
    int FLAG_BIT27 = 0x08000000;
    int FLAG_BIT25 = 0x02000000;
    int MASK_BITS25_26 = FLAG_BIT25 | FLAG_BIT26;
    int MASK_TOP_BYTE = 0xFF000000;
    int MASK_BITS24_26 = (FLAG_BIT24 + FLAG_BIT25) | FLAG_BIT26;
    int MASK_BITS24_AND_26 = FLAG_BIT24 | FLAG_BIT26;
    int MASK_BITS25_AND_27 = FLAG_BIT25 | FLAG_BIT27;
    int MASK_BITS24_AND_27 = FLAG_BIT24 | FLAG_BIT27;
    int MASK_BITS24_25 = FLAG_BIT24 | FLAG_BIT25;
}
