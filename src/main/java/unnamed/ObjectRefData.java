/*
 * Sends a RoomBase as its order number; the reading constructor looks that number up in the
 * entries of Game.instance, so the order must index the same entry on both sides.
 */
package unnamed;

import java.io.IOException;

/**
 * Packet data with reference to a RoomBase.
 */
public final class ObjectRefData implements Writable {
	public RoomBase resource;

	public ObjectRefData(RoomBase resource) {
		this.resource = resource;
	}

	@Override
	public void write(Writer ac) throws IOException {
		ac.writeCompactInt(resource.order);
	}

	public ObjectRefData(DataReader md) throws IOException {
		resource = (RoomBase) Game.instance.getEntries().get(md.readVarInt());
	}
}
