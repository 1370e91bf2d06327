/*
 * Declares one integer constant, MASK_DEFAULT, as an interface field.
 */
package unnamed;

public interface FlagValues
{
  int MASK_DEFAULT = 69632;
}
