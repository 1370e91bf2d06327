/*
 * Serialises a player as its channel number, an optional string behind a presence flag, and an
 * int. Reading turns the number back into a player through Game.instance.getById, so that instance
 * must be set before decoding.
 */
package unnamed;

import java.io.IOException;

public final class TypedValueEntry implements Writable {
    public String text;
    public Player2 type;
    public boolean hasExtra;
    public int value;

    @Override
    public void write(final Writer writer) throws IOException {
        writer.writeCompactInt(this.type.channel);
        // The flag comes before the string, so a null text round-trips as absent.
        writer.writeBoolean(this.text != null);
        if (this.text != null) {
            writer.writeString(this.text);
        }
        writer.writeCompactInt(this.value);
    }
    
    public TypedValueEntry(final Player2 type, final String text, final int value) {
        this.type = type;
        this.text = text;
        this.value = value;
    }
    
    public TypedValueEntry(final DataReader dataReader) throws IOException {
        this.type = Game.instance.getById(dataReader.readVarInt());
        if (dataReader.readFlag()) {
            this.text = dataReader.readString();
        }
        this.value = dataReader.readVarInt();
    }
}
