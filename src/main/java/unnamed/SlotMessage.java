/*
 * Network message of three ints, in this order: the player's channel, the ResultCode ordinal and a
 * count. The reading constructor must consume them in the same order.
 */
package unnamed;

import java.io.IOException;

public final class SlotMessage implements Writable {
    public void write(Writer output) throws IOException {
        output.writeInt(key.channel);
        output.writeInt(type.ordinal());
        output.writeInt(count);
    }

    public SlotMessage(Player2 key, ResultCode type, int count) {
        this.key = key;
        this.type = type;
        this.count = count;
    }

    public SlotMessage(DataReader input) throws IOException {
        // The player is resolved by the id that was written, using Game.instance.getById.
        key = Game.instance.getById(input.readInt());
        int typeIndex = input.readInt();
        ResultCode[] types = ResultCode.values();
        // An ordinal from the stream outside the ResultCode range is rejected with an IOException,
        // not an index error.
        if (typeIndex < 0 || typeIndex >= types.length) {
            throw new IOException("Invalid slot message type: " + typeIndex);
        }
        type = types[typeIndex];
        count = input.readInt();
    }

    public Player2 key;
    public ResultCode type;
    public int count;
}
