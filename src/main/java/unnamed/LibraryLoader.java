/*
 * One-method contract for loading a library by name, declared to throw UnsatisfiedLinkError.
 */
package unnamed;

public interface LibraryLoader {

	public void load(String libraryName) throws UnsatisfiedLinkError;

}
