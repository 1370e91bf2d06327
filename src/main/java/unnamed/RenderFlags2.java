/*
 * Named integer constants whose names repeat their decimal values. FLAG_66304 is written in
 * hexadecimal, equals 66304, and matches the constant of the same name in MaskFlags.
 */
package unnamed;

public interface RenderFlags2 {

    int FLAG_13 = 13;
    int FLAG_6 = 6;

    int FLAG_2 = 2;
    int FLAG_258 = 258;
    int FLAG_4 = 4;
    int FLAG_69632 = 69632;
    int FLAG_3 = 3;
    int FLAG_10 = 10;
    int FLAG_73728 = 73728;
    int FLAG_65792 = 65792;
    int FLAG_1 = 1;
    int FLAG_14 = 14;
    int FLAG_65538 = 65538;
    int FLAG_259 = 259;
    int FLAG_7 = 7;
    int FLAG_4096 = 4096;
    int FLAG_65536 = 65536;
    int FLAG_12 = 12;
    int FLAG_5 = 5;
    int FLAG_65537 = 65537;
    int FLAG_66304 = 0x10300;
    int FLAG_256 = 256;
    int FLAG_9 = 9;
    int FLAG_257 = 257;
    int FLAG_0 = 0;
    int FLAG_11 = 11;

}
