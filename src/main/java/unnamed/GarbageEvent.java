/*
 * Carries garbage sent from one player to another. write sends both players' channel ids, then the
 * count, then the values array, and the reading constructor reads them back in that same order,
 * resolving the ids to players.
 */
package unnamed;

import java.io.IOException;

/**
 * Sends data about one player sending incoming damage to another.
 */
public final class GarbageEvent implements Writable {

	public Player2 first;

	public Player2 second;

	public int count;

	public int[] values;

	public GarbageEvent(Player2 first, Player2 second, int count, int[] broken) {
		this.first = first;
		this.second = second;
		this.count = count;
		this.values = MathUtil.copyIntArray(broken);
	}

	public GarbageEvent(DataReader md) throws IOException {
		int sourceId = md.readVarInt();
		int targetId = md.readVarInt();
		count = md.readVarInt();
		values = md.readIntArray();

		// Players are looked up only after all fields are read, through the global Game instance.
		first = Game.instance.getById(sourceId);
		second = Game.instance.getById(targetId);
	}

	public void write(Writer ac) throws IOException {
		ac.writeCompactInt(first.channel);
		ac.writeCompactInt(second.channel);
		ac.writeCompactInt(count);
		ac.writeIntArray(values);
	}
}
