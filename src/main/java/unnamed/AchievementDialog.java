/*
 * Builds a framed screen comparing the player-1 session's achievements with another player's:
 * names and avatars on top, a scrollable rule table in the middle, and star totals plus an OK
 * button at the bottom. The constructor only stores the other player. onClose builds the whole
 * widget tree and assigns okButton, and updateBounds makes that button active, so it expects
 * onClose to have run first. Both the OK button and key code 1 pop this dialog from the event
 * queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AchievementDialog extends DialogScreen
{
	private Player2 player;
	private TextButton okButton;

	public void onClose()
	{
		// The left column is always the local player-1 session and the right column is the player
		// given to the constructor.
		Player2 local = Game.instance.getSession(PlayerSlot.PLAYER_1);

		Panel names = new Panel(new Layout());

		names.add(Decorator.createHorizontalPair(new Avatars(local.country, 0.36f, 0.36f), 0.1f, new Label(local.name)), Layout.leftKey);
		names.add(Decorator.createHorizontalPair(new Avatars(player.country, 0.36f, 0.36f), 0.1f, new Label(player.name)), Layout.rightKey);

		Panel points = new Panel(new Layout());

		points.add(Decorator.createWithHorizontalOffset(new Label('\u2605' + "" + local.getAchievementScore(), FontSize.ACHIEVEMENT_POINTS), 2.2f), Layout.leftKey);
		points.add(new Label("Total", TextAlign.CENTER));
		points.add(Decorator.createWithHorizontalOffset(new Label('\u2605' + "" + player.getAchievementScore(), FontSize.ACHIEVEMENT_POINTS), 2.2f), Layout.rightKey);

		Panel outer00 = new Panel(new Layout());

		outer00.add(new Margin(names, 0f, 0f, 0.5f, 0f), Layout.topKey);
		outer00.add(createAchievementTable(local, player));
		outer00.add(new Margin(points, 0f, 0f, 0.5f, 0f), Layout.bottomKey);

		Panel gl = new Panel(new GridLayout(Axis.Y, 0.3f));

		gl.add(new Spacer(0f, 0.2f));
		gl.add(okButton = new TextButton("OK", new ClickListener()
		{
			public void accept(Widget source)
			{
				eventQueue.popMenu(AchievementDialog.this);
			}
		}), Anchor.CENTER);

		Panel outer0 = new Panel(new Layout());

		outer0.add(outer00);
		outer0.add(gl, Layout.bottomKey);
		add(Decorator.createFramed(outer0));
	}

	private Widget createAchievementTable(Player2 me, Player2 them)
	{
		Panel content = new Panel(new GridLayout(Axis.Y, 0.35f));
		// Starts from the local set and appends only the rules the other player alone holds, so
		// each rule appears once; contains is a linear scan of the list.
		List<Rule> rules = new ArrayList<>(me.achievements);

		for (Rule r : (java.util.Set<Rule>) them.achievements)
		{
			if (!rules.contains(r))
			{
				rules.add(r);
			}
		}

		Collections.sort(rules, new Comparator()
		{
			public int compare(Object x, Object y)
			{
				return compareRules((Rule) x, (Rule) y);
			}

			public int compareRules(Rule r, Rule s)
			{
				boolean affFirst;

				// Rules the other player holds sort first, ties go to higher points, then to
				// description order; for example a 10-point rule they hold comes before a 50-point
				// rule they lack.
				if ((affFirst = them.achievements.contains(r)) != them.achievements.contains(s))
				{
					return affFirst ? -1 : 1;
				}

				if (r.points != s.points)
				{
					return s.points - r.points;
				}

				return r.description.compareTo(s.description);
			}
		});

		for (Rule r : rules)
		{
			Panel inner0 = new Panel(new Layout());

			inner0.add(new Label(r.description, FontSize.ACHIEVEMENT_TITLE), Layout.topKey);
			inner0.add(new Label(r.label, FontSize.ACHIEVEMENT_DESCRIPTION), Layout.centerKey);

			Panel left = new Panel(new Layout());

			// Shows the points only if this player holds the rule, otherwise a dash pair.
			left.add(new Label(me.achievements.contains(r) ? r.points + "" : "--", FontSize.ACHIEVEMENT_POINTS), Layout.centerKey);
			left.add(new Spacer(2.4f, 0f), Layout.topKey);
			left.add(new Spacer(0.2f, 0f), Layout.rightKey);

			Panel right = new Panel(new Layout());

			right.add(new Label(them.achievements.contains(r) ? r.points + "" : "--", FontSize.ACHIEVEMENT_POINTS), Layout.centerKey);
			right.add(new Spacer(2.2f, 0f), Layout.topKey);

			Panel outer = new Panel(new Layout());

			outer.add(left, Layout.leftKey);
			outer.add(inner0, Layout.centerKey);
			outer.add(right, Layout.rightKey);
			content.add(outer, Anchor.ZOOM);
		}

		return new ScrollPane(content);
	}

	public boolean onKeyTyped(Widget source, int keyCode, char keyChar)
	{
		if (keyCode == 1)
		{
			eventQueue.popMenu(this);
		}

		// Returns true for every key, not only the one that closes the dialog.
		return true;
	}

	public void updateBounds()
	{
		setActive(okButton);
	}

	public AchievementDialog(Player2 player)
	{
		this.player = player;
	}
}
