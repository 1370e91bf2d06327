package unnamed;

import java.io.IOException;

/**
 * Written as an int element id followed by the codec-encoded payload, and read back in the same
 * order.
 */
public final class TypedPayload implements Writable {
    public void write(Writer output) throws IOException {
        output.writeInt(objectType.id);

        MessageCodec.write(payload, output);
    }

    public TypedPayload(DataReader input) throws IOException {
        // The element is looked up by the id received on the wire.
        objectType = (Element) Game.network.getElements().get(input.readInt());
        payload = MessageCodec.read(input);
    }

    public TypedPayload(Element objectType, Writable payload) {
        this.objectType = objectType;
        this.payload = payload;
    }

    public Element objectType;
    public Writable payload;
}
