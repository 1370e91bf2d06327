package unnamed;

import java.util.Map;

/**
 * A click listener which creates a room with the settings chosen in a lobby.
 */
public final class RankingRefresher implements ClickListener
{
	/**
	 * The lobby.
	 */
	private final LobbyScreen lobby;

	/**
	 * Constructs a listener assigned to the given lobby.
	 *
	 * @param lobby
	 *            the lobby
	 */
	public RankingRefresher(final LobbyScreen lobby)
	{
		this.lobby = lobby;
	}

	@Override
	public void accept(final Widget widget)
	{
		// Stays null if no mode button is activated; if several are, the last in map order wins.
		Rules mode = null;

		for (final Map.Entry<Integer, Button> entry : ((Map<Integer, Button>) LobbyScreen.getModeButtons(lobby)).entrySet())
		{
			if (entry.getValue().isActivated())
			{
				mode = GameModeRegistry.createMode(entry.getKey());
			}
		}

		// The top slider step means no limit; otherwise the limit is 50 plus 10 per step, so step
		// 3 gives 80.
		int limit = -1;

		if (LobbyScreen.getSpeedSlider(lobby).getValue() == LobbyScreen.getSpeedSlider(lobby).getMaximum())
		{
			limit = Integer.MAX_VALUE;
		}
		else
		{
			limit = 50 + 10 * LobbyScreen.getSpeedSlider(lobby).getValue();
		}

		lobby.createRoom(LobbyScreen.getTitleLabel(lobby).getText(), mode, LobbyScreen.getTeamPlayCheckbox(lobby).isChecked(), false, -1, limit);
	}

}
