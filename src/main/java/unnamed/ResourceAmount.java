/*
 * Network record of a Player2, a ResultCode and an amount; write sends resource.channel, the
 * ResultCode ordinal and amount as compact ints, and the DataReader constructor reads them in that
 * order.
 */
package unnamed;

import java.io.IOException;

public final class ResourceAmount implements Writable {

	public Player2 resource;
	
	public ResultCode kind;

	public int amount;
	
	public ResourceAmount(Player2 resource, ResultCode kind, int amount) {
		this.resource = resource;
		this.kind = kind;
		this.amount = amount;
	}

	@Override
	public void write(Writer buf) throws IOException {
		buf.writeCompactInt(resource.channel);
		buf.writeCompactInt(kind.ordinal());
		buf.writeCompactInt(amount);
	}

	public ResourceAmount(DataReader buf) throws IOException {
		int resourceId = buf.readVarInt();
		// The kind travels as an ordinal, so reordering ResultCode changes its meaning on the
		// wire, and an out-of-range value throws ArrayIndexOutOfBoundsException.
		kind = ResultCode.values()[buf.readVarInt()];
		amount = buf.readVarInt();

		resource = Game.instance.getById(resourceId);
	}
	
}
