package unnamed;

/**
 * VALUE_0A and VALUE_0B are both 0, so comparing by value cannot tell them apart.
 */
public interface Rotation {

	int VALUE_2 = 2;
	int VALUE_3 = 3;
	int VALUE_1 = 1;
	int VALUE_0B = 0;
	int VALUE_0A = 0;
	int VALUE_5 = 5;
	int VALUE_6 = 6;
	int VALUE_4 = 4;

}
