/*
 * Wraps a numeric type together with an encoded byte array, built either from bytes already
 * encoded or from a Writable payload. The byte-array constructor flips the first byte in place
 * (the caller's array is changed) and passes the array to the serializer registered for that byte.
 * The payload constructor serializes the payload, flips its first byte, and frames the result
 * behind a compact-int length field. decodePayload rebuilds a Writable from whatever bytes are
 * stored.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An encoded object representation.
 */
public final class EncodedObject {
    public static final int PROTOCOL_VERSION = 2;
    private int type;
    private byte[] data;
    /**
     * Set only by the payload constructor; getPayload returns null for objects built from raw
     * bytes.
     */
    private Writable payload;

    public Writable getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }

    public EncodedObject(int type, byte[] data) {
        this.data = data;
        // the first byte is masked with 0xB5
        this.data[0] = (byte) (this.data[0] ^ -75);
        SerializerRegistry.serializerForId(this.data[0]).encode(this.data);
        this.type = type;
    }

    public EncodedObject(int type, Writable payload) throws IOException {
        this.type = type;
        this.payload = payload;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Writer writer = new Writer(output);
        // The serializer is looked up by payload class before byte 0 is flipped, so the flip only
        // affects what is written out.
        data = SerializerRegistry.toBytes(payload);
        SerializerRegistry.serializerFor(payload.getClass()).decode(data);
        data[0] = (byte) (data[0] ^ -75);
        // The field holds the byte count minus 127; for example, a 200-byte payload writes 73.
        writer.writeCompactInt(data.length - 127);
        writer.writeBytes(data);
        writer.flush();
        // From here on, data holds the framed form, with the length field included.
        data = output.toByteArray();
    }

    public Writable decodePayload() throws IOException {
        return SerializerRegistry.fromBytes(data);
    }

    public byte[] getData() {
        return data;
    }
}
