/*
 * Three int constants, 0 through 2, shared by anything implementing or naming this interface.
 */
package unnamed;

public interface Choice {

	int CHOICE_1 = 1;
	int CHOICE_2 = 2;
	int CHOICE_0 = 0;

}
