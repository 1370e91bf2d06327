/*
 * A record of numbers, strings, an optional room and an optional challenge, written by write and
 * read back by the DataReader constructor in the same field order. Each optional value is preceded
 * by a flag. The room is stored as its order and the challenge as its tag, and both are looked up
 * again when read.
 */
package unnamed;

import java.io.IOException;

public final class UnitData implements Writable {
    public int slot;
    public float rate;
    public int seed;
    public int width;
    public int count;
    public int level;
    public float scale;
    public float delay;
    public String code;
    public String title;
    public String subtitle;
    public String label;
    public RoomBase unitType;
    public Challenge faction;
    public long timestamp;

    public void write(Writer out) throws IOException {
        out.writeCompactInt(slot);
        out.writeFloat(rate);
        out.writeInt(seed);
        out.writeCompactInt(width);
        out.writeCompactInt(count);
        out.writeCompactInt(level);
        out.writeFloat(scale);
        out.writeFloat(delay);
        out.writeString(code);
        out.writeString(title);
        boolean hasSubtitle;
        // subtitle is the only string guarded by a flag; code, title and label are written without
        // one.
        out.writeBoolean((hasSubtitle = this.subtitle != null));
        if (hasSubtitle) {
            out.writeString(this.subtitle);
        }

        out.writeString(this.label);
        boolean hasUnitType;
        out.writeBoolean((hasUnitType = this.unitType != null));
        if (hasUnitType) {
            // Only the room's order is written, so the reader must see the same entry list in
            // Game.instance to get the same room back.
            out.writeCompactInt(this.unitType.order);
        }

        boolean hasFaction;
        out.writeBoolean((hasFaction = this.faction != null));
        if (hasFaction) {
            out.writeString(this.faction.tag);
        }

        out.writeLong(this.timestamp);
    }

    public UnitData(int slot, float rate, int seed, int width, int count, int level, float scale, float delay, String code, String title, String subtitle, String label, RoomBase unitType, Challenge faction, long timestamp) {
        this.slot = slot;
        this.rate = rate;
        this.seed = seed;
        this.width = width;
        this.count = count;
        this.level = level;
        this.scale = scale;
        this.delay = delay;
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.unitType = unitType;
        this.faction = faction;
        this.timestamp = timestamp;
    }

    public UnitData(DataReader reader) throws IOException {
        this.slot = reader.readVarInt();
        this.rate = reader.readFloat();
        this.seed = reader.readInt();
        this.width = reader.readVarInt();
        this.count = reader.readVarInt();
        this.level = reader.readVarInt();
        this.scale = reader.readFloat();
        this.delay = reader.readFloat();
        this.code = reader.readString();
        this.title = reader.readString();
        // A false flag leaves subtitle null, matching the null check in write.
        if (reader.readFlag()) {
            this.subtitle = reader.readString();
        }

        this.label = reader.readString();
        boolean hasUnitType;
        int unitTypeId = 0;
        if ((hasUnitType = reader.readFlag())) {
            unitTypeId = reader.readVarInt();
        }

        boolean hasFaction;
        String factionTag = "";
        if ((hasFaction = reader.readFlag())) {
            factionTag = reader.readString();
        }

        // Every field, including the timestamp, is read before the lookups, so this record's bytes
        // are fully consumed whatever the lookups find. Optional values that are absent leave
        // their fields null.
        this.timestamp = reader.readLong();
        if (hasUnitType) {
            this.unitType = (RoomBase) Game.instance.getEntries().get(unitTypeId);
        }

        if (hasFaction) {
            this.faction = (Challenge) Profiles.registryByKey.get(factionTag);
        }

    }
}
