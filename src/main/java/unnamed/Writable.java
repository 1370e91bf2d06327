/*
 * Marks objects that write themselves to a Writer, possibly throwing IOException.
 */
package unnamed;

import java.io.IOException;

public interface Writable {
	void write(Writer writer) throws IOException;
}
