/*
 * Six integer level constants holding the values zero through five.
 */
package unnamed;

public interface LevelConstants
{
   int LEVEL_ZERO = 0;
   int LEVEL_TWO = 2;
   int LEVEL_FIVE = 5;
   int LEVEL_ONE = 1;
   int LEVEL_THREE = 3;
   int LEVEL_FOUR = 4;
}
