/*
 * Two integers serialised column first as a compact int, then row as a fixed int; the reading
 * constructor keeps the same order.
 */
package unnamed;

import java.io.IOException;

public final class IntPair2 implements Writable
{
    public int rowIndex;
    public int columnIndex;
    
    @Override
    public void write(final Writer writer) throws IOException {
        writer.writeCompactInt(this.columnIndex);
        writer.writeInt(this.rowIndex);
    }
    
    public IntPair2(final DataReader dataReader) throws IOException {
        this.columnIndex = dataReader.readVarInt();
        this.rowIndex = dataReader.readInt();
    }
    
    /**
     * Arguments come column first, row second, unlike the field order above.
     */
    public IntPair2(final int columnIndex, final int rowIndex) {
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
    }
}
