package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * The log-in request of one player slot: a guest gives only a name; a registered player his login
 * and password, with the diagnostics of this installation. Both send the installation's uuid and
 * the machine token.
 */
public final class PropertyEntry implements Writable {

	public PlayerSlot slot;
	public boolean guest;
	public String name;
	public Map diagnostics;
	public String login;
	public String password;
	public String uuid;
	public String token;

	public PropertyEntry(PlayerSlot slot, String name, String uuid, String token) {
		this.slot = slot;
		this.guest = true;
		this.name = name;
		this.uuid = uuid;
		this.token = token;
	}

	/**
	 * A registered player: guest stays false and name stays null.
	 */
	public PropertyEntry(PlayerSlot slot, Map diagnostics, String login, String password, String uuid, String token) {
		this.slot = slot;
		this.diagnostics = diagnostics;
		this.login = login;
		this.password = password;
		this.uuid = uuid;
		this.token = token;
	}

	public PropertyEntry(DataReader reader) throws IOException {
		// The PlayerSlot ordinal goes on the wire, so reordering the enum changes what sent
		// requests mean. An out-of-range ordinal throws.
		this.slot = PlayerSlot.values()[reader.readVarInt()];
		this.guest = reader.readFlag();
		// Only the fields chosen by the flag are on the wire; the others stay null.
		if (this.guest) {
			this.name = reader.readString();
		} else {
			this.diagnostics = reader.readStringMap();
			this.login = reader.readString();
			this.password = reader.readString();
		}
		// uuid and token are sent for both kinds of request and may be null.
		this.uuid = reader.readNullableString();
		this.token = reader.readNullableString();
	}

	public void write(Writer writer) throws IOException {
		writer.writeCompactInt(this.slot.ordinal());
		writer.writeBoolean(this.guest);
		if (this.guest) {
			writer.writeString(this.name);
		} else {
			writer.writeStringMap(this.diagnostics);
			writer.writeString(this.login);
			writer.writeString(this.password);
		}
		writer.writeNullableString(this.uuid);
		writer.writeNullableString(this.token);
	}
}
