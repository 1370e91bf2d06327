/*
 * Integer key codes and code ranges kept as interface constants. Java makes these implicitly
 * public, static and final, so classes can read them by name or by implementing the interface.
 */
package unnamed;

/** Key code constants. */
public interface KeyCodes2 {

    /**
     * noKey (-1) and keyNone (0) are different values, so a check against one never matches the
     * other.
     */
    int noKey = -1;

    int keyNone = 0;

    int escapeKey = 1;

    int backspaceKey = 14;

    int leftControlKey = 29;

    int leftShiftKey = 42;

    int graveKey = 41;

    // Digit keys
    int key1 = 2;
    int key2 = 3;
    int key3 = 4;
    int key4 = 5;
    int key5 = 6;
    int key6 = 7;
    int key7 = 8;
    int key8 = 9;

    int apostropheKey = 40;

    // Letter keys
    int keyE = 18;
    int keyR = 19;
    int keyT = 20;
    int keyY = 21;
    int keyU = 22;
    int keyI = 23;
    int keyO = 24;
    int keyP = 25;
    int keyS = 31;
    int keyD = 32;
    int keyF = 33;
    int keyG = 34;
    int keyK = 37;
    int keyL = 38;
    int keyZ = 44;
    int keyX = 45;
    int keyC = 46;

    int rightBracketKey = 27;

    int backslashKey = 43;

    int semicolonKey = 39;

    int eventCodeBase = 2000;
    int eventCodeLimit = 2100;
    int extendedKeyBase = 4000;
    int extendedKeyA = 4001;
}
