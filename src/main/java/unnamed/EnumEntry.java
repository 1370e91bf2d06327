/*
 * Serialises a room, a ResultCode and a count, and the reading constructor consumes them in the
 * same order write emits them.
 */
package unnamed;

import java.io.IOException;

public final class EnumEntry implements Writable
{
    public RoomBase data;
    public ResultCode kind;
    public int count;
    
    @Override
    public void write(final Writer writer) throws IOException {
        this.data.write(writer);
        writer.writeCompactInt(this.kind.ordinal());
        writer.writeCompactInt(this.count);
    }
    
    public EnumEntry(final DataReader dataReader) throws IOException {
        this.data = new GameRoom(dataReader);
        // The code travels as its ordinal, so reordering ResultCode constants changes how stored
        // data decodes; an out-of-range number throws ArrayIndexOutOfBoundsException.
        this.kind = ResultCode.values()[dataReader.readVarInt()];
        this.count = dataReader.readVarInt();
    }
    
    public EnumEntry(final RoomBase data, final ResultCode kind, final int count) {
        this.data = data;
        this.kind = kind;
        this.count = count;
    }
}
