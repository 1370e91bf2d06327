package unnamed;

/**
 * Listener used to start challenges.
 */
public final class ChallengeStarter implements ClickListener
{

	/**
	 * The lobby.
	 */
	private final LobbyScreen lobby;

	/**
	 * The challenge.
	 */
	private final Challenge challenge;

	/**
	 * The name label widget.
	 */
	private final Label nameLabel;

	/**
	 * The description widget.
	 */
	private final Label descriptionLabel;

	/**
	 * The records' table widget.
	 */
	private final Table table;

	/**
	 * The badge shown while the records are loading.
	 */
	private final Badge badge;

	/**
	 * The index in the grid.
	 */
	private final int index;

	/**
	 * Constructs a click listener linked to the given lobby object, corresponding to a certain button
	 *
	 * @param lobby
	 *            the lobby
	 * @param index
	 *            the index of the challenge to start
	 * @param challenge
	 *            the challenge to start
	 * @param nameLabel
	 *            the label to write the challenge's name to
	 * @param descriptionLabel
	 *            the label to write the challenges description to
	 * @param table
	 *            the table to use
	 * @param badge
	 *            the badge
	 */
	public ChallengeStarter(final LobbyScreen lobby, final int index, final Challenge challenge, final Label nameLabel,
			final Label descriptionLabel, final Table table, final Badge badge)
	{
		this.lobby = lobby;
		this.index = index;
		this.challenge = challenge;
		this.nameLabel = nameLabel;
		this.descriptionLabel = descriptionLabel;
		this.table = table;
		this.badge = badge;
	}

	@Override
	public void accept(final Widget widget)
	{
		// Only acts while the clicked button is in its pressed state.
		if (!((ClickableButton) widget).pressed)
		{
			return;
		}

		LobbyScreen.setSelectedIndex2(index);

		// A second click on the challenge already selected starts it instead of reloading its
		// records.
		if (LobbyScreen.getSelectedChallenge(lobby) == challenge)
		{
			LobbyScreen.playChallenge(lobby, challenge);
			return;
		}
		LobbyScreen.setSelectedChallenge(lobby, challenge);

		nameLabel.setText(challenge.name);

		descriptionLabel.setText(challenge.label);

		// Release every other grid button so only this one stays pressed; the callbacks below rely
		// on that state.
		for (final Widget child : LobbyScreen.getChallengeGrid(lobby).children)
		{
			if (child instanceof ClickableButton && child != widget)
			{
				((ClickableButton) child).release();
			}
		}

		// Drop stale records and show the loading badge until the request answers.
		table.clear();

		badge.setScale(1F);

		if (LobbyScreen.getKeyListener(lobby) != null)
		{
			LobbyScreen.getKeyListener(lobby).refresh(0.1f);
		}

		// Both handlers return early if the button is no longer pressed, so a late reply for a
		// challenge left since is ignored.
		Game.instance.sendWithPayload(LobbyScreen.getPlayer(lobby), challenge, new Callback()
		{

			@Override
			public void onEvent(final Object object)
			{
				final RankingResult result = (RankingResult) object;

				showResults(result);
			}

			@Override
			public void onChange(final Object progress, final ResultCode result)
			{
				// On failure the table stays empty; only the loading indicators are reset.
				final RankingResult finalResult = (RankingResult) progress;

				showError(finalResult, result);
			}

			/**
			 * Shows the records.
			 * 
			 * @param result
			 *            the result
			 */
			private void showResults(final RankingResult result)
			{
				if (!((ClickableButton) widget).pressed)
				{
					return;
				}

				// A rank of 0 leaves the description unchanged.
				if (result.rank != 0)
				{
					descriptionLabel.setText(challenge.label + "\n" + "\n" + "You're ranked " + MathUtil.ordinalSuffix(result.rank) + " in this challenge "
							+ "with a personal record of " + challenge.timeOrder.formatRecord(result.record) + ".");
				}

				table.clear();

				// Without a second order there are five columns, otherwise six; each addRow below
				// must supply the matching number of cells.
				if (challenge.mode == Lang.NONE)
				{
					table.setColumns(new String[] { "", "", "Player", LobbyScreen.describeSortModeFor(lobby, challenge.timeOrder), "" }, new Alignment[] { Alignment.RIGHT, Alignment.MIN,
							Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT });
				}
				else
				{
					table.setColumns(new String[] { "", "", "Player", LobbyScreen.describeSortModeFor(lobby, challenge.timeOrder),
							LobbyScreen.describeSortModeFor(lobby, challenge.mode), "" }, new Alignment[] { Alignment.RIGHT, Alignment.MIN, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
							Alignment.RIGHT });
				}

				// Ranks are numbered from 1 in the order the entries arrive.
				int i = 1;

				for (final RankingEntry e : result.entries)
				{
					Player2 player = null;

					// Reuse the known player object with the same user id; only when none exists
					// is one built from the entry.
					for (final Player2 p : Game.instance.getAll())
					{
						if (p.userId == e.userId)
						{
							player = p;
							break;
						}
					}

					if (player == null)
					{
						player = new Player2(e.name, e.userId, e.country);
					}

					if (challenge.mode == Lang.NONE)
					{
						table.addRow(player, i++ + ". ", new Avatars(e.country, 0.29F, 0.29F), e.name, " " + challenge.timeOrder.format(e.time),
								LobbyScreen.getChallengeButton(lobby, e.buttonIndex));
					}
					else
					{
						table.addRow(player, i++ + ". ", new Avatars(e.country, 0.29F, 0.29F), e.name, " " + challenge.timeOrder.format(e.time), " " + challenge.mode.format(e.modeValue),
								LobbyScreen.getChallengeButton(lobby, e.buttonIndex));
					}
				}

				// Hide the loading badge and restore the key listener scale, as the error path
				// does.
				badge.setScale(0F);

				if (LobbyScreen.getKeyListener(lobby) != null)
				{
					LobbyScreen.getKeyListener(lobby).refresh(0.2f);
				}
			}

			/**
			 * Shows error.
			 * 
			 * @param result
			 *            the result
			 * @param code
			 *            the result code
			 */
			private void showError(final RankingResult result, final ResultCode code)
			{
				if (!((ClickableButton) widget).pressed)
				{
					return;
				}

				badge.setScale(0F);

				if (LobbyScreen.getKeyListener(lobby) != null)
				{
					LobbyScreen.getKeyListener(lobby).refresh(0.2f);
				}
			}
		});
	}

}
