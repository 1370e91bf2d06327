/*
 * Network record of a PunishmentType, source and target Player2 and an optional label. write sends
 * the type ordinal, both channels, a flag for a non-null label, then the label only when set; the
 * DataReader constructor mirrors this and resolves both players through Game.instance after
 * reading.
 */
package unnamed;

import java.io.IOException;

public final class TransferRecord implements Writable {

	public PunishmentType kind;
	
	public Player2 source;
	
	public Player2 target;
	
	public String label;

	public TransferRecord(PunishmentType kind, Player2 source, Player2 target, String label) {
		this.kind = kind;
		this.source = source;
		this.target = target;
		this.label = label;
	}

	public TransferRecord(DataReader buf) throws IOException {
		// The kind travels as an ordinal, so the order of PunishmentType constants must match on
		// both sides.
		kind = PunishmentType.values()[buf.readVarInt()];
		
		int sourceId = buf.readVarInt();
		int targetId = buf.readVarInt();
		
		boolean isLimited = buf.readFlag();
		
		// When the flag is false no string follows and label stays null, matching a null label on
		// the writing side.
		if(isLimited) {
			label = buf.readString();
		}

		source = Game.instance.getById(sourceId);
		target = Game.instance.getById(targetId);
	}

	@Override
	public void write(Writer buf) throws IOException {
		buf.writeCompactInt(kind.ordinal());
		buf.writeCompactInt(source.channel);
		buf.writeCompactInt(target.channel);
		// This flag is what lets a null label round-trip as null.
		boolean isLimited = label == null ? false : true;
		buf.writeBoolean(isLimited);
		if(isLimited) {
			buf.writeString(label);
		}
	}
	
}
