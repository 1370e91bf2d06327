/*
 * A message pairing a Player2, sent as its channel number, with a Rule, sent as its statKey. The
 * reading constructor decodes the fields in the same order that write emits them.
 */
package unnamed;

import java.io.IOException;

public final class ModifierMessage implements Writable
{

	public Player2 itemType;
	public Rule achievement;

	public ModifierMessage(DataReader reader) throws IOException
	{
		int channel = reader.readVarInt();
		final String achievementId = reader.readString();
		itemType = Game.instance.getById(channel);
		achievement = AchievementRegistry.findById(achievementId);
		// An unknown achievement id fails the whole read with an IOException.
		if (achievement == null)
		{
			throw new IOException("Unknown achievement " + achievementId);
		}
	}

	public ModifierMessage(Player2 itemType, Rule achievement)
	{
		this.itemType = itemType;
		this.achievement = achievement;
	}

	@Override
	public void write(Writer writer) throws IOException
	{
		writer.writeCompactInt(itemType.channel);
		writer.writeString(achievement.statKey);
	}
}
