package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.Sys;

/**
 * Builds context menus of actions for a player, based on the local PLAYER_1 session's permissions.
 */
public final class PlayerContextMenus {

	/**
	 * Builds and shows a context menu for the given player. The menu is
	 * created as an overlay using the given event queue.
	 */
	public static void showPlayerMenu(final EventQueue queue, Player2 target, final Room room) {
		// A null target shows nothing.
		if (target == null) {
			return;
		} else if (!target.online) {
			// An offline record is replaced by the entry with the same userId from
			// Game.instance.getAll, when one exists. If the lookup throws, the original target is
			// kept.
			try {
				Player2 found = null;
				Iterator iterator = Game.instance.getAll().iterator();
				while (iterator.hasNext()) {
					Player2 candidate = (Player2) iterator.next();
					if (candidate.userId == target.userId) {
						found = candidate;
						break;
					}
				}
				if (found != null) {
					target = found;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		List<DecodedIcon> entries = buildMenuItems(queue, target, room);
		// No menu is pushed when there are no items.
		if (!entries.isEmpty()) {
			queue.pushMenu(new ActionEvent(entries.toArray(new DecodedIcon[0])));
		}

	}

	/**
	 * Builds and shows a context menu at the given coordinates using the
	 * specified alignment. Additional overlay widgets may also be shown. The
	 * menu is created as an overlay using the given event queue.
	 */
	public static void showPlayerMenuAt(MenuAlignment align, float x, float y,
		EventQueue queue, Player2 target, final Room room, Widget... extraItems) {
		if (!target.online) {
			try {
				Player2 found = null;
				Iterator iterator = Game.instance.getAll().iterator();
				while (iterator.hasNext()) {
					Player2 candidate = (Player2) iterator.next();
					if (candidate.userId == target.userId) {
						found = candidate;
						break;
					}
				}
				if (found != null) {
					target = found;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		List<DecodedIcon> entries = buildMenuItems(queue, target, room);
		if (!entries.isEmpty()) {
			queue.pushMenu(new ActionEvent(align, x, y, entries.toArray(new DecodedIcon[0]), extraItems));
		}
	}

	/**
	 * Tests if a menu would contain items for the given target. This
	 * considers room permissions and the permissions of the viewing player.
	 */
	public static boolean hasMenuItems(Player2 target, final Room room) {
		// A null queue is enough here because the items are only counted and never shown or run.
		List<DecodedIcon> entries = buildMenuItems(null, target, room);
		return !entries.isEmpty();
	}

	/**
	 * Generates context menu commands for the given player. The resulting list
	 * may be empty if there are no applicable commands.
	 *
	 * @param target
	 *            The player upon which actions will be performed. This may be
	 *            the local player or any offline or online player.
	 * @param room
	 *            The reference to the current room on which actions will be
	 *            performed, or <code>null</code> if not in a room.
	 */
	private static List<DecodedIcon> buildMenuItems(final EventQueue queue,
		final Player2 target, final Room room) {
		final List<DecodedIcon> entries = new ArrayList<DecodedIcon>();
		if (target == null) {
			return entries;
		}

		// All permission checks below compare against this session.
		final Player2 self = Game.instance.getSession(PlayerSlot.PLAYER_1);
		if (self == null) {
			// No local player is known.
			return entries;
		}

		// The flag and labels start empty and are filled once the details arrive.
		final FlagSprite flag = new FlagSprite("", 1f, 1f);
		final Label countryLabel = new Label("", FontSize.COUNTRY_ISO_LABEL);

		final Label nameLabel = new Label("", FontSize.CONTEXT_MENU_LABEL);
		final Label rankLabel = new Label("", FontSize.CONTEXT_MENU_LABEL);
		final Label statusLabel = new Label("", FontSize.CONTEXT_MENU_LABEL);

		Panel icons = new Panel(new Layout());
		icons.add(flag);
		icons.add(countryLabel);
		icons.add(new Spacer(1f, 1f));

		Panel labelContainer = new Panel(new GridLayout(Axis.Y, 0.1f));

		// We always show the avatar thumbnail and basic information.
		labelContainer.add(Decorator.createThreePanel(new Avatars(target.country, 1f,
			1f), new Label(" " + target.name, FontSize.CONTEXT_MENU_LABEL),
			icons), Anchor.ZOOM);

		// Guests get no rank beside their name. Offline players show "Offline" next to the rank.
		if (target.online) {

			if (target.isGuest()) {
				labelContainer.add(nameLabel);
			} else {
				labelContainer.add(Decorator.createOffsetBox(nameLabel, 0.5f, rankLabel), Anchor.ZOOM);
			}

			labelContainer.add(statusLabel);
		} else {
			statusLabel.setText("Offline");
			labelContainer.add(Decorator.createOffsetBox(statusLabel, 0.5f, rankLabel), Anchor.ZOOM);
		}

		// The player's details are requested the first time the header is drawn.
		Widget header = new Margin(labelContainer, 0.125f) {

			// background runs on every draw, so this flag limits the details request to once per
			// header.
			public boolean loaded = false;

			@Override
			public void background(boolean selected, float dim) {
				super.background(selected, dim);
				if (loaded) {
					return;
				}

				Game.instance.update(target, new Callback() {

					@Override
					public void onChange(Object unit, ResultCode onConfirm) {
					}

					@Override
					public void onEvent(Object result) {
						UnitData unit = (UnitData) result;
						if (unit.subtitle != null) {
							flag.loadIcon(unit.subtitle);
							countryLabel.setText(unit.subtitle.toUpperCase());
						}
						nameLabel.setText(unit.label);
						
						// A seed of 0 means no rank, so the rank label stays empty.
						if (unit.seed != 0) {
							// Rank is optional.
							rankLabel.setText("Rank: " + unit.seed);
						}

						// Status is only rewritten for online players, so "Offline" is kept.
						if (target.online) {
							if (unit.unitType != null) {
								statusLabel.setText("Playing in \u00AB" + ((Room) unit.unitType).name + "\u00BB");
							} else if (unit.faction != null) {
								statusLabel.setText("Playing challenge \u00AB" + unit.faction.name + "\u00BB");
							} else {
								statusLabel.setText("Hanging out in the lobby");
							}
						}

						// The same-IP kick line needs a positive timestamp and a viewer of higher
						// rank.
						if (unit.timestamp > 0L) {
							if (RankUtils.hasHigherRank(self, target)) {
								labelContainer.add(new Label("Same IP kicked "
									+ MathUtil.describeElapsed(unit.timestamp) + " ago", FontSize.CONTEXT_MENU_LABEL));
							}
						}
						((ActionEvent) statusLabel.getScreen()).arrange();
					}
				});
				loaded = true;
			}
		};
		// The header has id -1 and no action.
		entries.add(new DecodedIcon(header, -1, null));


		// We do not show a link at all if the player has no hub ID.
		if (!target.isGuest()) {
			// Not offered to players without a hub ID. The link carries the target's userId.
			entries.add(new DecodedIcon("Open profile...", 0, new Runnable() {
				public void run() {
					String destination = "http://game.example/ProfileView.aspx?userid=%uid%"
						.replace("%uid%", Integer.toString(target.userId));
					Sys.openURL(destination);
				}
			}));
		}

		 // The label shows the mute state at the time the menu is built. The action checks it
		 // again when run.
		 if (!Game.instance.contains(target) && target.online) {
			 entries.add(new DecodedIcon(RoomListView.isMuted(target) ? "Unignore in chat"
				 : "Ignore in chat", 0, new Runnable() {
				 public void run() {
					 if (RoomListView.isMuted(target)) {
						 RoomListView.unmute(target);
					 } else {
						 RoomListView.mute(target);
					 }
				 }
			 }));
		 }

		// Not offered for guests, for the local player, or for offline players.
		if (!target.isGuest() && target != self && target.online) {
			entries.add(new DecodedIcon("Compare achievements... (\u2605"
				+ target.getAchievementScore() + ")", 0, new Runnable() {
				public void run() {
					queue.pushMenu(new AchievementDialog(target));
				}
			}));
		}

		// Slot and team actions need a room and canOccupy for the local player.
		if (room != null && RankUtils.canOccupy(self, room)) {

			final Player entry = (Player) room.players.get(target);
			// Assigning applies only to players waiting to join, and only when join is not open.
			if (entry != null && !room.openJoin && entry.state == PlayerState.WAIT_JOIN) {
				entries.add(new DecodedIcon("Assign slot", 10, new Runnable() {
					public void run() {
						room.sendPacket(new SlotEvent(self, SlotAction.ASSIGN_SLOT, target));
					}
				}));
			}

			// Removing applies only to players outside the waiting, team selection, AFK spectating
			// and previewing states.
			if (entry != null && !room.openJoin && entry.state != PlayerState.WAIT_JOIN &&
				entry.state != PlayerState.TEAM_SELECTION && entry.state != PlayerState.SPECTATING_AFK && entry.state != PlayerState.PREVIEWING) {
				entries.add(new DecodedIcon("Remove slot", 10, new Runnable() {
					public void run() {
						room.sendPacket(new SlotEvent(self, SlotAction.UNASSIGN_SLOT, target));
					}
				}));
			}

			// Teams can only be changed after a game is over or while the room is empty.
			if (entry != null && room.teamsEnabled && (room.state == MatchState.GAME_OVER || room.state == MatchState.EMPTY)) {

				final Panel teamContainer = new Panel(new GridLayout(Axis.X, 0.1f));
				teamContainer.add(new Margin(new Label("Team", FontSize.CONTEXT_MENU_LABEL), 0.125f));

				for (final Team team : Team.values()) {
					// The player's current team is not offered.
					if (entry.teamSlot != team) {
						LinkButton option = new LinkButton(team.name, new ClickListener() {
							public void accept(Widget w) {
								queue.closeAllSubmenus();
								room.sendPacket(new SlotEvent(self, SlotAction.ASSIGN_TEAM, target, team));
							}
						});
						option.setColor(team.red, team.green, team.blue);
						teamContainer.add(option);
					}
				}

				// Only offer the team choice if any team button was added.
				if (teamContainer.children.size() > 1) {
					// The "Team" label is the first child, so more than one child means at least
					// one button.
					entries.add(new DecodedIcon(teamContainer, 10, null));
				}
			}
		}

		if (target.online) {
			final Panel actions = new Panel(new PanelLayout(3, 0.1f, 0f));
			// Warn and Kick need hasHigherRank. Ban needs outranks.
			if (RankUtils.hasHigherRank(self, target)) {
				actions.add(new LinkButton("Warn...", new ClickListener() {
					public void accept(Widget w) {
						// The menu is closed before the dialog opens.
						queue.popMenu(actions.getScreen());
						queue.pushMenu(new WarningDialog(self, target));
					}
				}));
			}
			if (RankUtils.hasHigherRank(self, target)) {
				actions.add(new LinkButton("Kick...", new ClickListener() {
					public void accept(Widget w) {
						queue.popMenu(actions.getScreen());
						queue.createAndAddMenu(DialogType.QUESTION, "Do you want to kick \u00AB" + target.name + "\u00BB\nfrom game.example?",
							Dialog.yesNoButtons, new ClickListener() {
								public void accept(Widget widget) {
									// Only result code 0 sends the kick. The dialog is hidden
									// either way.
									if (((Dialog) widget).getResultCode() == 0) {
										Game.instance.send(new TransferRecord(PunishmentType.KICKED, self, target, null));
									}
									queue.hidePage((Dialog) widget);
								}
							});
					}
				}));
			}
			if (RankUtils.outranks(self, target)) {
				actions.add(new LinkButton("Ban...",
					new ClickListener() {
						public void accept(Widget w) {
							queue.popMenu(actions.getScreen());
							queue.pushMenu(new BanDialog(self, target));
						}
					}));
			}

			// The actions row is added only if at least one action is allowed.
			if (!actions.children.isEmpty()) {
				entries.add(new DecodedIcon(actions, 50, null));
			}
		}
		return entries;
	}

}
