package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AchievementDialog extends Screen
{
	private Player2 player;
	private TextButton okButton;

	public void onEnter()
	{
		Player2 local = Game.instance.getSession(PlayerSlot.PLAYER_1);

		Panel names = new Panel(new Layout());

		names.place(Decorator.createHorizontalPair(new Avatars(local.country, 0.36f, 0.36f), 0.1f, new Label(local.name)), Layout.leftKey);
		names.place(Decorator.createHorizontalPair(new Avatars(player.country, 0.36f, 0.36f), 0.1f, new Label(player.name)), Layout.rightKey);

		Panel points = new Panel(new Layout());

		points.place(Decorator.createWithHorizontalOffset(new Label('\u2605' + "" + local.getAchievementScore(), FontSize.ACHIEVEMENT_POINTS), 2.2f), Layout.leftKey);
		points.append(new Label("Total", TextAlign.CENTER));
		points.place(Decorator.createWithHorizontalOffset(new Label('\u2605' + "" + player.getAchievementScore(), FontSize.ACHIEVEMENT_POINTS), 2.2f), Layout.rightKey);

		Panel outer00 = new Panel(new Layout());

		outer00.place(new Margin(names, 0f, 0f, 0.5f, 0f), Layout.topKey);
		outer00.append(createAchievementTable(local, player));
		outer00.place(new Margin(points, 0f, 0f, 0.5f, 0f), Layout.bottomKey);

		Panel gl = new Panel(new GridLayout(Axis.Y, 0.3f));

		gl.append(new Spacer(0f, 0.2f));
		gl.place(okButton = new TextButton("OK", new ClickListener()
		{
			public void accept(Widget source)
			{
				eventQueue.popMenu(AchievementDialog.this);
			}
		}), Anchor.CENTER);

		Panel outer0 = new Panel(new Layout());

		outer0.append(outer00);
		outer0.place(gl, Layout.bottomKey);
		append(Decorator.createFramed(outer0));
	}

	private Widget createAchievementTable(Player2 me, Player2 them)
	{
		Panel content = new Panel(new GridLayout(Axis.Y, 0.35f));
		List<Rule> rules = new ArrayList<>(me.achievements);

		for (Rule r : them.achievements)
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

			inner0.place(new Label(r.description, FontSize.ACHIEVEMENT_TITLE), Layout.topKey);
			inner0.place(new Label(r.label, FontSize.ACHIEVEMENT_DESCRIPTION), Layout.centerKey);

			Panel left = new Panel(new Layout());

			left.place(new Label(me.achievements.contains(r) ? r.points + "" : "--", FontSize.ACHIEVEMENT_POINTS), Layout.centerKey);
			left.place(new Spacer(2.4f, 0f), Layout.topKey);
			left.place(new Spacer(0.2f, 0f), Layout.rightKey);

			Panel right = new Panel(new Layout());

			right.place(new Label(them.achievements.contains(r) ? r.points + "" : "--", FontSize.ACHIEVEMENT_POINTS), Layout.centerKey);
			right.place(new Spacer(2.2f, 0f), Layout.topKey);

			Panel outer = new Panel(new Layout());

			outer.place(left, Layout.leftKey);
			outer.place(inner0, Layout.centerKey);
			outer.place(right, Layout.rightKey);
			content.place(outer, Anchor.ZOOM);
		}

		return new ScrollPane(content);
	}

	public boolean onKeyPressed(Widget source, int keyCode, char keyChar)
	{
		if (keyCode == 1)
		{
			eventQueue.popMenu(this);
		}

		return true;
	}

	public void focusDefault()
	{
		setInitialFocus(okButton);
	}

	public AchievementDialog(Player2 player)
	{
		this.player = player;
	}
}
