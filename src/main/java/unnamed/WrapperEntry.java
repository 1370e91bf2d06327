/*
 * Wraps one room as a message: writing delegates to the room, and reading builds a GameRoom from
 * the stream.
 */
package unnamed;

import java.io.IOException;

public final class WrapperEntry implements Writable
{
    public RoomBase inner;
    
    public WrapperEntry(final DataReader dataReader) throws IOException {
        this.inner = new GameRoom(dataReader);
    }
    
    @Override
    public void write(final Writer writer) throws IOException {
        this.inner.write(writer);
    }
    
    public WrapperEntry(final RoomBase inner) {
        this.inner = inner;
    }
}
