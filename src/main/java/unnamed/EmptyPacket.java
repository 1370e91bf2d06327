/*
 * A message with no body: writing emits nothing and reading consumes nothing.
 */
package unnamed;

import java.io.IOException;

public final class EmptyPacket implements Writable
{
    @Override
    public void write(final Writer writer) throws IOException {
    }
    
    public EmptyPacket(final DataReader dataReader) throws IOException {
    }
    
    public EmptyPacket() {
    }
}
