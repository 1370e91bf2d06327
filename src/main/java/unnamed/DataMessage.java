/*
 * Writable message of an int type and a byte array payload; the reading constructor consumes both
 * in the order write emits them, int first.
 */
package unnamed;

import java.io.IOException;

public final class DataMessage implements Writable {
    public int type;
    public byte[] payload;

    @Override
    public void write(Writer ac) throws IOException {
        ac.writeInt(type);
        ac.writeByteArray(payload);
    }

    public DataMessage(DataReader md) throws IOException {
        type = md.readInt();
        payload = md.readByteArray();
    }

    public DataMessage(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

}
