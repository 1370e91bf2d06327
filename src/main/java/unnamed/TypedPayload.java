/*
 * Wire wrapper that writes an entry's order number followed by a payload serialized through
 * SerializerRegistry. The reading constructor reads both back in the same order.
 */
package unnamed;

import java.io.IOException;

public final class TypedPayload implements Writable {
    public void write(Writer output) throws IOException {
        output.writeInt(objectType.order);

        SerializerRegistry.serialize(payload, output);
    }

    public TypedPayload(DataReader input) throws IOException {
        // The order number indexes Game.instance.getEntries(), and the entry found there is cast
        // to RoomBase.
        objectType = (RoomBase) Game.instance.getEntries().get(input.readInt());
        payload = SerializerRegistry.deserialize(input);
    }

    public TypedPayload(RoomBase objectType, Writable payload) {
        this.objectType = objectType;
        this.payload = payload;
    }

    public RoomBase objectType;
    public Writable payload;
}
