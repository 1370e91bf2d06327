/*
 * Network message carrying a room's id, player count, mode and ratio. The reading constructor must
 * consume the fields in the order write emits them: a compact id, two ints, then one float.
 */
package unnamed;

import java.io.IOException;

public final class RoomUpdatePacket implements Writable {

	public int playerCount;
	public int roomId;
	public int mode;
	public float ratio;

	/**
	 * roomId comes first in the arguments, not playerCount as in the field order.
	 */
	public RoomUpdatePacket(int roomId, int playerCount, int mode, float ratio) {
		this.roomId = roomId;
		this.playerCount = playerCount;
		this.mode = mode;
		this.ratio = ratio;
	}

	public RoomUpdatePacket(DataReader reader) throws IOException {
		// The id is read through readVarInt rather than readInt, matching writeCompactInt in write.
		roomId = reader.readVarInt();
		playerCount = reader.readInt();
		mode = reader.readInt();
		ratio = reader.readFloat();
	}

	/**
	 * @see unnamed.Writable#write(unnamed.Writer)
	 */
	public void write(Writer writer) throws IOException {
		writer.writeCompactInt(roomId);
		writer.writeInt(playerCount);
		writer.writeInt(mode);
		writer.writeFloat(ratio);
	}

}
