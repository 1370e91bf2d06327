/*
 * Pairs a Player2 with a name. write emits the type's channel as a compact int and then the name,
 * and the reading constructor reads a var int and a string, resolving the type through
 * Game.instance.getById.
 */
package unnamed;

import java.io.IOException;

public final class TypedName implements Writable {
	public Player2 type;
	public String name;

	public TypedName(Player2 type, String name) {
		this.type = type;
		this.name = name;
	}

	public TypedName(DataReader buffer) throws IOException {
		int id = buffer.readVarInt();
		this.name = buffer.readString();
		this.type = Game.instance.getById(id);
	}

	public void write(Writer buffer) throws IOException {
		buffer.writeCompactInt(type.channel);
		buffer.writeString(name);
	}
}
