/*
 * Holds one int constant; interface fields are implicitly static and final.
 */
package unnamed;

public interface ExtraMasks
{
	int MASK_66048 = 66048;
	
}
