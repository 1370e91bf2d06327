package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a challenge ranking request (TypedSlot): the request's callback id, the player's
 * rank (0: none) and personal record, and the ranking's rows in order.
 */
public final class RankingResult implements Writable {

	public int playerId;
	public int rank;
	public float record;
	public List<RankingEntry> entries;

	public RankingResult(int playerId, int rank, float record, List<RankingEntry> entries) {
		this.playerId = playerId;
		this.rank = rank;
		this.record = record;
		this.entries = entries;
	}

	public RankingResult(DataReader reader) throws IOException {
		// Compact ints are used here, while each row uses fixed-width ints.
		this.playerId = reader.readVarInt();
		this.rank = reader.readVarInt();
		this.record = reader.readFloat();
		// The count comes before the rows so the reader knows how many follow. Rows are read back
		// in the order they were written, which is their ranking order.
		int count = reader.readVarInt();
		this.entries = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			this.entries.add(new RankingEntry(reader));
		}
	}

	public void write(Writer writer) throws IOException {
		writer.writeCompactInt(this.playerId);
		writer.writeCompactInt(this.rank);
		writer.writeFloat(this.record);
		writer.writeCompactInt(this.entries.size());
		for (RankingEntry entry : this.entries) {
			entry.write(writer);
		}
	}
}
