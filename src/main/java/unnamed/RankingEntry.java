package unnamed;

import java.io.IOException;

/**
 * One row of a challenge ranking: the player, his result (time, and the value of the challenge's
 * second order) and the id of his replay (0: none).
 */
public final class RankingEntry {

	public int userId;
	public String name;
	public String country;
	public float time;
	public float modeValue;
	public int buttonIndex;

	public RankingEntry(int userId, String name, String country, float time, float modeValue, int buttonIndex) {
		this.userId = userId;
		this.name = name;
		this.country = country;
		this.time = time;
		this.modeValue = modeValue;
		this.buttonIndex = buttonIndex;
	}

	/**
	 * Fixed-width ints and floats are read in exactly the order write uses. The two strings come
	 * before the floats, so any change must be made on both sides.
	 */
	public RankingEntry(DataReader reader) throws IOException {
		this.userId = reader.readInt();
		this.name = reader.readString();
		this.country = reader.readString();
		this.time = reader.readFloat();
		this.modeValue = reader.readFloat();
		this.buttonIndex = reader.readInt();
	}

	public void write(Writer writer) throws IOException {
		writer.writeInt(this.userId);
		writer.writeString(this.name);
		writer.writeString(this.country);
		writer.writeFloat(this.time);
		writer.writeFloat(this.modeValue);
		writer.writeInt(this.buttonIndex);
	}
}
