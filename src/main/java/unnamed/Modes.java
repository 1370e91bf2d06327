/*
 * Mode constants; pairs such as MODE_67584 and MODE_67585 differ only in the lowest bit.
 */
package unnamed;

public interface Modes
{
	int MODE_66816 = 66816;
	int MODE_67584 = 67584;
	int MODE_67585 = 67585;
	int MODE_67840 = 67840;
	int MODE_67841 = 67841;
	int MODE_68096 = 68096;
	int MODE_68353 = 68353;
	int MODE_68352 = 68352;
	int MODE_68608 = 68608;
	int MODE_68864 = 68864;
	int MODE_69632 = 69632;
	int MODE_69120 = 69120;
}
