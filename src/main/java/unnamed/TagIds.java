package unnamed;

/**
 * Fourteen int constants whose names repeat their values, letting code refer to each number by
 * name.
 */
public interface TagIds {
   int TAG_0 = 0;
   int TAG_5 = 5;
   int TAG_3 = 3;
   int TAG_6 = 6;
   int TAG_1073741824 = 1073741824;
   int TAG_4 = 4;
   int TAG_7 = 7;
   int TAG_12 = 12;
   int TAG_2 = 2;
   int TAG_10 = 10;
   int TAG_11 = 11;
   int TAG_NEG2147483648 = -2147483648;
   int TAG_8 = 8;
   int TAG_1 = 1;
}
