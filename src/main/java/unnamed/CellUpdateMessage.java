/*
 * Network message carrying a Player2 and two integers; write emits resource.channel, amount and
 * cost as compact ints, and the DataReader constructor reads them in that same order, resolving
 * the id through Game.instance.
 */
package unnamed;

import java.io.IOException;

public final class CellUpdateMessage implements Writable {

	public Player2 resource;
	public int amount;
	public int cost;
	
	public CellUpdateMessage(Player2 resource, int amount, int i) {
		this.resource = resource;
		this.amount = amount;
		this.cost = i;
	}
	
	public CellUpdateMessage(DataReader buf) throws IOException {
		int resourceId = buf.readVarInt();
		amount = buf.readVarInt();
		cost = buf.readVarInt();
		resource = Game.instance.getById(resourceId);
	}
	
	@Override
	public void write(Writer buf) throws IOException {
		buf.writeCompactInt(resource.channel);
		buf.writeCompactInt(amount);
		buf.writeCompactInt(cost);
	}

}
