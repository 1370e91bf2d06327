/*
 * Shows a room's player rankings in a table whose stat columns depend on the room's rules, with an
 * optional team score table and, when the local player may occupy the room, controls for auto
 * join, auto start, score reset and starting a round. The constructor registers the panel as a
 * room listener and dispose removes it; handle reacts to room events by adding, refreshing,
 * recoloring or removing rows. Control clicks only send SlotEvent packets to the room; the
 * checkboxes and start button are updated when matching events arrive back in handle. Each row is
 * keyed by a Player record and holds avatar, name, one cell per stat column and a menu button.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.opengl.GL11;

/**
 * The panel which displays the in-game rankings / scores.
 */
public final class ScoreboardPanel extends Panel implements Listener {
	private CheckBox autoStartCheckbox;
	private Table rowTable;
	private Table teamTable;
	/**
	 * Player states that earn a row; a player in any other state, such as PREVIEWING, gets none
	 * from updateRow.
	 */
	private static final Set activeStates = new HashSet();
	private TextButton startRoundButton;
	private CheckBox autoJoinCheckbox;

	static {
		activeStates.add(PlayerState.COUNTDOWN);
		activeStates.add(PlayerState.GAME_OVER);
		activeStates.add(PlayerState.GAME_OVER_UNRANKED);
		activeStates.add(PlayerState.PLAYING);
		activeStates.add(PlayerState.SPECTATING_AFK);
		activeStates.add(PlayerState.TEAM_SELECTION);
		activeStates.add(PlayerState.WAIT_JOIN);

	}

	/**
	 * Adds a row at most once per player and only for states in activeStates; an existing row is
	 * left as is, its values being refreshed by resetRowValues or updateColumn.
	 */
	private void updateRow(Player player) {
		if (player == null)
			return;

		if (rowTable.rowOf(player) != null)
			return;

		if (!activeStates.contains(player.state))
			return;

		// Stat columns plus three cells: avatar, name and the trailing button, e.g. five stats
		// give eight cells with the button at index 7.
		Object[] row = new Object[columns.size() + 3];

		row[0] = new Avatars(player.owner.country, 0.29f, 0.29f);
		row[1] = player.owner.name;
		
		int i = 0;
		
		while (i < columns.size()) {
			row[i + 2] = player.stats.get(columns.get(i++));
		}
		

		// The button may be null when the player has no menu items, leaving the cell empty.
		row[columns.size() + 2] = createPlayerButton(player.owner);

		rowTable.addRow(player, row);

		refreshRows();
	}

	private void refreshRows() {
		int x = 0;
		while (x < rowTable.size()) {
			updateRowColor(x++);
		}
	}

	private List columns;
	public Room room;

	@Override
	public void handle(final Writable e) {

		if (e instanceof SlotEvent) {
			SlotEvent se = (SlotEvent) e;
			switch (se.command) {
			case UNASSIGN_SLOT:
				break;
			case ASSIGN_TEAM:
				refreshRows();
				break;

			case ENABLE_AUTO_SLOT_ASSIGNMENT:
			case DISABLE_AUTO_SLOT_ASSIGNMENT:

				// The checkbox exists only when the controls were built; its state is taken from
				// the room's flag rather than from the click.
				if (autoJoinCheckbox != null)
					autoJoinCheckbox.setChecked(room.openJoin);

				// Button presence depends on the room's settings through hasMenuItems, so every
				// row's button is rebuilt.
				refreshRowButtons();

				break;
			case STOP_AUTOROUNDS:
			case START_AUTOROUNDS:
				updateStartButton();

				if (autoStartCheckbox != null)
					autoStartCheckbox.setChecked(room.startEnabled);

				refreshRowButtons();
				break;
			// Only the score column is refreshed, and the team table is rebuilt from the room's
			// scores.
			case RESET_SCORES:
				updateColumn(Stat.SCORE);
				refreshTeamTable();
				break;
			case ASSIGN_SLOT:
				break;
			}
		} else if (e instanceof PieceTeamPacket) {
			refreshRows();
		} else if (e instanceof PhaseEvent) {
			PhaseEvent m = (PhaseEvent) e;

			// At the end of a match every stat cell is refreshed and the rows re-sorted by rank.
			if (m.kind == MatchState.GAME_OVER) {
				resetRowValues();

				refreshTeamTable();
			}

			updateStartButton();

		} else if (e instanceof PlayerJoinEvent) {
			PlayerJoinEvent m = (PlayerJoinEvent) e;
			updateRow((Player) room.players.get(m.player));
		} else if (e instanceof StateMessage) {
			StateMessage m = (StateMessage) e;
			updateRow((Player) room.players.get(m.player));

			final boolean isEnding = m.state == PlayerState.GAME_OVER;

			// A player reaching GAME_OVER while the match is also over refreshes all row values;
			// the button and the colors of every row are then updated since they depend on state.
			if (isEnding && room.state == MatchState.GAME_OVER) {
				resetRowValues();
			}
			updateRowButton((Player) room.players.get(m.player));
			refreshRows();

		} else if (e instanceof TrackRef) {
			// Removes the row of the player this TrackRef names.
			removeRow(((TrackRef) e).track);
		}
	}

	/**
	 * Returns the panel's eventQueue, which the listeners use to show menus and dialogs.
	 */
	public static EventQueue fontForPanel(ScoreboardPanel p) {
		return p.eventQueue;
	}

	/**
	 * Rebuilds the button cell, index columns.size() + 2, of every row.
	 */
	private void refreshRowButtons() {
		for (int i = 0; i < rowTable.size(); i++) {
			Player player = (Player) rowTable.getRow(i);
			rowTable.setCell(i, columns.size() + 2, createPlayerButton(player.owner));
		}
	}

	private TextButton createPlayerButton(final Player2 player) {
		if (!PlayerContextMenus.hasMenuItems(player, room))
			return null;

		TextButton b = new TextButton(new TextLabel("\u2699", 0.27f) {
					@Override
					public void background(boolean pressed, float pulse) {
						// The background is drawn shifted left by 0.07 and the shift is undone
						// afterwards, so later drawing keeps its original position.
						GL11.glTranslatef(-0.07f, 0, 0);
						super.background(pressed, pulse);
						GL11.glTranslatef(0.07f, 0, 0);
					}
				}, 0.18f, 0.27f, false);

		b.addClickListener(new ClickListener() {

			@Override
			public void accept(final Widget w) {
				// The menu is placed at x + width - 0.05 and y + height + 0.05 of the button.
				PlayerContextMenus.showPlayerMenuAt(MenuAlignment.RIGHT_TOP, w.x + w.width - 0.05f, w.y + w.height + 0.05f,
						fontForHeader(ScoreboardPanel.this), player, room, w);
			}

		});

		b.setSize(0.25f, 0.25f);
		return b;
	}

	public static Table rowsOf(ScoreboardPanel p) {
		return p.rowTable;
	}

	/**
	 * Rows of players selecting a team, spectating or previewing are drawn at half brightness:
	 * with a team slot its color is halved, e.g. red 1 becomes 0.5, otherwise the row is grey 0.5
	 * instead of white.
	 */
	private void updateRowColor(int row) {
		boolean grey = false;

		Player p = (Player) rowTable.getRow(row);

		if (p.state == PlayerState.TEAM_SELECTION || p.state == PlayerState.SPECTATING_AFK
				|| p.state == PlayerState.PREVIEWING)
			grey = true;

		if (p.teamSlot != null) {
			rowTable.getRowWidget(row).setColor(p.teamSlot.red * (grey ? 0.5f : 1),
					p.teamSlot.green * (grey ? 0.5f : 1), p.teamSlot.blue * (grey ? 0.5f : 1));
		} else {
			rowTable.getRowWidget(row).setColor(grey ? 0.5f : 1, grey ? 0.5f : 1, grey ? 0.5f : 1);
		}
	}

	/**
	 * Does nothing without a team table; otherwise clears it and adds one colored row per entry in
	 * the room's scores.
	 */
	private void refreshTeamTable() {
		if (teamTable == null)
			return;

		teamTable.clear();

		for (Object o : room.scores.entrySet()) {
			@SuppressWarnings("rawtypes")
			Map.Entry t = (Map.Entry) o;
			Record row = teamTable.addRow(t.getKey(), "Team " + ((Team) t.getKey()).name, t.getValue().toString());

			row.setColor(((Team) t.getKey()).red, ((Team) t.getKey()).green, ((Team) t.getKey()).blue);
		}
	}

	public ScoreboardPanel(Room room) {
		super(new Layout());
		this.room = room;

		this.room.addListener(this, Priority.NORMAL);

		// Score is left out for a LocalMatch and BPM is always shown; the first matching rules
		// type in the chain below decides the remaining stats.
		columns = new ArrayList();
		if (!(this.room instanceof LocalMatch))
			columns.add(Stat.SCORE);

		columns.add(Stat.BPM);

		if (room.rules instanceof PieceSettings) {
			columns.add(Stat.MAX_COMBO);
			columns.add(Stat.LINES_SENT);
			columns.add(Stat.LINES_SENT_PER_MINUTE);
			columns.add(Stat.PERC_BLOCKED);
		} else if (room.rules instanceof TimeAttackMode) {
			columns.add(Stat.WINNER_PLAY_DURATION);
			columns.add(Stat.EATEN_CHEESE);
			columns.add(Stat.BLOCKS);
		} else if (room.rules instanceof AttackTimer) {
			columns.add(Stat.WINNER_PLAY_DURATION);
			columns.add(Stat.CLEARED_LINES);

			columns.add(Stat.BLOCKS);
		} else if (room.rules instanceof SprintRules) {
			columns.add(Stat.DURATION);
			columns.add(Stat.CLEARED_LINES);

			columns.add(Stat.BLOCKS);
		} else if (room.rules instanceof DropSpeedRule) {
			columns.add(Stat.DURATION);
			columns.add(Stat.CLEARED_LINES);
			columns.add(Stat.BLOCKS);
		}

		// This local array hides the columns field; it holds an empty avatar header, "Player", the
		// stat labels, and a final button column whose header is not assigned.
		String[] columns = new String[this.columns.size() + 3];
		Alignment[] alignments = new Alignment[this.columns.size() + 3];

		columns[0] = "";
		alignments[0] = Alignment.MIN;

		columns[1] = "Player";
		alignments[1] = Alignment.LEFT;

		int i = 0;

		while (i < this.columns.size()) {
			columns[i + 2] = ((Stat) this.columns.get(i)).label;
			alignments[i + 2] = ((Stat) this.columns.get(i++)).alignment;
		}

		alignments[this.columns.size() + 2] = Alignment.MIN;

		rowTable = new Table(columns, alignments, 0.25f, 10);

		rowTable.addListener(new ClickListener() {
			@Override
			public void accept(final Widget w) {
				// Opens the player menu for the selected row's owner, and does nothing when no row
				// is selected.
				Player r = (Player) rowsOf(ScoreboardPanel.this).getSelectedItem();

				if (r != null) {
					PlayerContextMenus.showPlayerMenu(fontForTable(ScoreboardPanel.this), r.owner, room);
				}
			}
		});

		add(new Margin(rowTable, 0.3f));

		// Existing players are added row by row and sorted once at the end.
		for (Object player : room.players.values())
			updateRow((Player) player);

		sortRows();

		if (room.teamsEnabled) {
			teamTable = new Table(new String[] { "Team", "Score" }, new Alignment[] { Alignment.LEFT, Alignment.RIGHT },
					0.25f, Team.values().length);
			teamTable.measure();

			add(new Margin(teamTable, 0.3f), Layout.topKey);

			refreshTeamTable();

			refreshRows();
		}

		// Controls are built only when the first local player can occupy the room; otherwise the
		// checkboxes and start button stay null, which handle and updateStartButton check.
		if (RankUtils.canOccupy(Game.instance.getSession(PlayerSlot.PLAYER_1), room)) {
			final Panel panel = new Panel(new PanelLayout(2, 0.3f, 0.3f));

			panel.add(autoJoinCheckbox = new CheckBox("Auto join players", room.openJoin, FontSize.DEFAULT,
					new ClickListener() {

						@Override
						public void accept(final Widget w) {
							if (((CheckBox) w).isChecked())
								ScoreboardPanel.this.room.sendPacket(new SlotEvent(Game.instance.getSession(PlayerSlot.PLAYER_1),
										SlotAction.ENABLE_AUTO_SLOT_ASSIGNMENT));
							else
								ScoreboardPanel.this.room.sendPacket(new SlotEvent(Game.instance.getSession(PlayerSlot.PLAYER_1),
										SlotAction.DISABLE_AUTO_SLOT_ASSIGNMENT));
						}

					}));

			panel.add(new TextButton("Reset scores...", new ClickListener() {
				@Override
				public void accept(final Widget w) {
					fontForRow(ScoreboardPanel.this).createAndAddMenu(DialogType.QUESTION,
							"Do you want to reset all scores?", Dialog.yesNoButtons, new ClickListener() {
								@Override
								public void accept(final Widget w) {
									// Only result code 0 sends the reset, while the dialog is
									// hidden for any result.
									if (((Dialog) w).getResultCode() == 0)
										room.sendPacket(new SlotEvent(Game.instance.getSession(PlayerSlot.PLAYER_1), SlotAction.RESET_SCORES));

									fontForPanel(ScoreboardPanel.this).hidePage((Dialog) w);
								}
							});

				}
			}));

			panel.add(autoStartCheckbox = new CheckBox("Auto start rounds", room.startEnabled, FontSize.DEFAULT,
					new ClickListener() {

						@Override
						public void accept(Widget w) {
							if (((CheckBox) w).isChecked())
								room.sendPacket(new SlotEvent(Game.instance.getSession(PlayerSlot.PLAYER_1),
										SlotAction.START_AUTOROUNDS));
							else
								room.sendPacket(new SlotEvent(Game.instance.getSession(PlayerSlot.PLAYER_1),
										SlotAction.STOP_AUTOROUNDS));
						}

					}));

			panel.add(startRoundButton = new TextButton("Start round", new ClickListener() {

				@Override
				public void accept(Widget w) {
					room.sendPacket(
							new SlotEvent(Game.instance.getSession(PlayerSlot.PLAYER_1), SlotAction.START_SINGLE_ROUND));
				}

			}));

			// Sets the start button's initial visibility from the current match state.
			updateStartButton();

			add(new Margin(panel, 0.3f), Layout.bottomKey);
		}
	}

	private void updateRowButton(Player player) {
		// The player may be null when the room has no record for it.
		if (player != null && rowTable != null)
			rowTable.setCellOf(player, columns.size() + 2, createPlayerButton(player.owner));
	}

	@Override
	public void dispose() {
		super.dispose();
		
		if (room != null)
			room.removeListener(this);
	}

	public static EventQueue fontForRow(ScoreboardPanel p) {
		return p.eventQueue;
	}

	private void updateStartButton() {

		if (startRoundButton == null)
			return;

		// The start button is visible only when the match is over or empty.
		startRoundButton.setVisible(room.state == MatchState.GAME_OVER || room.state == MatchState.EMPTY);

	}

	public static EventQueue fontForTable(ScoreboardPanel p) {
		return p.eventQueue;
	}

	/**
	 * Exchange sort: each row is compared with every later row and swapped when compareRank is
	 * positive, e.g. ranks 3,1,2 become 1,3,2 and then 1,2,3.
	 */
	private void sortRows() {
		int i = 0;
		while (i < rowTable.size() - 1) {
			int j = i + 1;
			while (j < rowTable.size()) {
				if (((Player) rowTable.getRow(i)).compareRank((Player) rowTable.getRow(j)) > 0)
					rowTable.swapRows(i, j);

				j++;
			}

			i++;
		}
	}

	public static EventQueue fontForHeader(ScoreboardPanel p) {
		return p.eventQueue;
	}

	/**
	 * Removes only the first row owned by the given player, then stops.
	 */
	private void removeRow(Player2 p) {
		int k = 0;
		while (k < rowTable.size()) {
			if (((Player) rowTable.getRow(k)).owner == p) {
				rowTable.removeRow(k);
				return;
			}

			k++;
		}
	}

	private void updateColumn(Stat stat) {
		// find index of column
		int col = columns.indexOf(stat);

		// A stat that is not shown, such as score in a local match, is ignored.
		if (col == -1)
			return;

		for (int x = 0; x < rowTable.size(); x++) {
			Player p = (Player) rowTable.getRow(x);
			// The table column is the stat's index plus two, skipping avatar and name.
			rowTable.setCell(x, col + 2, p.stats.get(stat));
		}
	}

	/**
	 * Rewrites every stat cell from the players' current stats and recolors each row before
	 * sorting once.
	 */
	private void resetRowValues() {
		int k = 0;
		while (k < rowTable.size()) {
			Player p = (Player) rowTable.getRow(k);
			int i = 0;
			while (i < columns.size()) {
				rowTable.setCell(k, i + 2, p.stats.get(columns.get(i++)));
			}

			updateRowColor(k++);
		}

		sortRows();
	}
}
