/*
 * Builds one fixed, ordered list of achievement rules when the class loads, and looks rules up by
 * key. The static block adds instances of many Rule subclasses, grouped by theme under short
 * section comments. It then checks that no two entries share a statKey. findById scans that same
 * list, so every lookup sees the entries in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AchievementRegistry {

	/**
	 * Raw list whose entries keep insertion order. Every element is cast to Rule when read here,
	 * so any other type added to it would make findById or the key check throw ClassCastException.
	 */
	public static final List ACHIEVEMENTS = new ArrayList();

	/**
	 * Scans the list in order and returns the first rule whose statKey equals the given id, or
	 * null when none does. Because of the duplicate check at the end of the static block, at most
	 * one entry can match.
	 */
	public static Rule findById(final String id) {
		for (Iterator i = ACHIEVEMENTS.iterator(); i.hasNext(); ) {
			Rule r = (Rule) i.next();
			// statKey is the receiver of equals, so a rule with a null statKey would throw
			// NullPointerException here rather than be skipped.
			if (r.statKey.equals(id))
				return r;
		}
		return null;
	}

	static {
		// Traced through the SpeedLimitSurvival constructor: 40 becomes bpmLimit, so only a winner
		// whose peak rate stayed under 40 qualifies. 20 and false go to Rule as prob and legal,
		// and the limit text becomes "Speedlimit: 40 BPM".
		ACHIEVEMENTS.add(new SpeedLimitSurvival("sa1", "Berne", "Win despite staying below 40 BPM.", 40, 20, false));
		// In each of these speed entries, the integer right after the description repeats its BPM
		// figure: 60, 120 and 200.
		ACHIEVEMENTS.add(new SpeedLimitRule("sp6", "Sw1ftFox", "Play with a higher BPM than 60.", 60, 8f, 5, true));
		ACHIEVEMENTS.add(new SpeedLimitRule("sp12", "Autobahn", "Play with a higher BPM than 120.", 120, 8f, 20, true));
		ACHIEVEMENTS.add(new SpeedLimitRule("jta20", "Je t'adore", "Play with a higher BPM than 200.", 200, 8f, 50, false));

		// In the combo entries, the second integer matches the count in the description (one, two
		// or three combos), and the first is 10 each time.
		ACHIEVEMENTS.add(new ComboObjective("tri", "Triforce", "Make a god-like combo.", 10, 1, 25, true));
		ACHIEVEMENTS.add(new ComboObjective("guki", "Chuck", "Make two god-like combos in a match.", 10, 2, 25, false));
		ACHIEVEMENTS.add(new ComboObjective("chuck", "Bergmann", "Make three god-like combos in a match.", 10, 3, 35, false));
		ACHIEVEMENTS.add(new StreakRule("bff", "Toby Marlen fan", "Make a god-like combo in a non-standard game mode.", 10, 1, 15, true));

		// The trailing varargs list levels one through nine, the same levels the description
		// names.
		ACHIEVEMENTS.add(new ComboGoalRules("tw9yc", "The whole nine yards", "Make a combo of every single level, from one to nine in a match.",
				28, 1, true, 1, 2, 3, 4, 5, 6, 7, 8, 9));

		ACHIEVEMENTS.add(new LineClearObjective("tetris1", "Пажитнов", "Clear 4 lines at once.", 4, 1, 5, true, true));
		ACHIEVEMENTS.add(new LineClearObjective("tetris4", "Алексей", "Do four Tetrises in a match.", 4, 4, 20, false, true));

		ACHIEVEMENTS.add(new ComboObjective("cm", "Combo master", "Do 40 3-combos in a match.", 3, 40, 18, true));

		//
		//	Games played
		//

		ACHIEVEMENTS.add(new GameOverCondition("fw", "Welcome!", "Win your first match.", 1, 2, true));

		// In the win, play and line-clear entries, the first integer repeats the goal in the
		// description, from 100 up to 50000 here.
		ACHIEVEMENTS.add(new WinStreakRule("wA", "For teh lulz", "Win 100 matches.", 100, 12, true));
		ACHIEVEMENTS.add(new WinStreakRule("wB", "For teh ego", "Win 1'000 matches.", 1000, 24, false));
		ACHIEVEMENTS.add(new WinStreakRule("wC", "For teh win", "Win 10'000 matches.", 10000, 45, false));
		ACHIEVEMENTS.add(new WinStreakRule("wD", "New overlord", "Win 50'000 matches.", 50000, 95, false));

		ACHIEVEMENTS.add(new RoundWinAchievement("rA", "Techno Viking", "Play 100 matches.", 100, 22, true));
		ACHIEVEMENTS.add(new RoundWinAchievement("rB", "Professor Badass", "Play 1'000 matches.", 1000, 50, false));
		ACHIEVEMENTS.add(new RoundWinAchievement("rC", "Yo dawg!", "Play 10'000 matches.", 10000, 75, false));
		ACHIEVEMENTS.add(new RoundWinAchievement("rD", "Great justice", "Play 100'000 matches.", 100000, 100, false));

		// Durations are float seconds: 240 is four minutes, 300 five, 360 six, and 450 is seven
		// and a half.
		ACHIEVEMENTS.add(new TimeLimitRule2("spencer", "Spencer Davis Group", "Keep on playing for 4 minutes.", 240f, false, true, 10, true));
		ACHIEVEMENTS.add(new TimeLimitRule2("da", "Eye of the tiger", "Survive longer than 5 minutes.", 300f, false, true, 15, false));
		ACHIEVEMENTS.add(new TimeLimitRule2("dass", "Imma let you finish", "Survive longer than 6 minutes.", 360f, false, true, 20, false));
		ACHIEVEMENTS.add(new TimeLimitRule2("freddie", "Who wants to live forever", "Stay alive for 7:30.", 450f, false, true, 50, false));

		// Per the LinesAchievement constructor: a goal of 1, requiresOpponent true so
		// single-player games never count, prob 1 and legal true. The panel text becomes "Lines to
		// send: 1".
		ACHIEVEMENTS.add(new LinesAchievement("fb", "First blood", "Send a line to an opponent.", 1, true, 1, true));
		ACHIEVEMENTS.add(new LinesAchievement("sdw", "Shoop Da Whoop", "Send 100 lines to your opponents in a match.", 100, true, 25, true));
		ACHIEVEMENTS.add(new LinesAchievement("lazer", "Firin' mah lazer", "Send 200 lines to your opponents in a match.", 200, true, 55, false));
		ACHIEVEMENTS.add(new LinesAchievement("300", "Spartaaa!", "Send 300 lines to your opponents in a match.", 300, true, 83, false));

		// 180 seconds is the three minutes in the description, and 15 on the next line is its
		// fifteen seconds.
		ACHIEVEMENTS.add(new TimeLimitRule("eff", "Efficiency?", "Lose an epic round after fighting for three minutes.", 180f, 10, false));
		ACHIEVEMENTS.add(new TimeLimitObjective("derp", "Derp!", "Lose a round in less than 15 seconds.", 15f, 1, false));

		ACHIEVEMENTS.add(new ThresholdOption("9000", "It's over 9000!", "Clear 9'000 lines in matches.", 9000, 22, true));
		ACHIEVEMENTS.add(new ThresholdOption("lifetime", "Lifetime", "Clear a million lines in matches.", 1000000, 100, true));
		ACHIEVEMENTS.add(new ThresholdOption("lifetimes", "Two lifetimes", "Clear two million lines in matches.", 2000000, 100, false));

		// Playtime goals are in seconds: 3600 is an hour, 86400 a day and 604800 a week.
		ACHIEVEMENTS.add(new ThresholdAchievement("doctor", "Doctor", "Accumulate an hour of playtime in matches.", 3600, 8, true));
		ACHIEVEMENTS.add(new ThresholdAchievement("amber_lamps", "Amber Lamps", "Accumulate a day of playtime in matches.", 86400, 18, true));
		ACHIEVEMENTS.add(new ThresholdAchievement("chuck_testa", "Chuck Testa", "Accumulate a week of playtime in matches.", 604800, 36, true));
		// Counts a month as 31 days: 60*60*24*31 = 2678400 seconds, far below int overflow.
		ACHIEVEMENTS.add(new ThresholdAchievement("epic_beard", "Epic Beard Man", "Accumulate a month of playtime in matches.", 60*60*24*31, 42, false));

		//
		//	Round related
		//

		ACHIEVEMENTS.add(new GameOverRule("omnom0", "Om", "Win your first Swiss cheese match.", 6000f, true, 5, true));
		// The timed entries pass 20 and 10, matching the seconds in their descriptions.
		ACHIEVEMENTS.add(new GameOverRule("omnom", "Om Nom", "Win a Swiss cheese match in less than 20 seconds.", 20f, false, 32, true));
		ACHIEVEMENTS.add(new GameOverRule("omnom2", "Om Nom Nom", "Win a Swiss cheese match in less than 10 seconds.", 10f, false, 42, false));

		ACHIEVEMENTS.add(new SpinRule("jean-luc", "Facepalm", "Misplace an I.", 1, false));

		//
		//	Extra objectives.
		//

		ACHIEVEMENTS.add(new ConditionalAchievement("konami", "Kazuhisa Hashimoto", "Yeah, as if it worked.", 15, false));
		ACHIEVEMENTS.add(new PerfectClearGoal("ef2", "Ray LaMontagne", "Clear your field twice in a match.", 2, 8, true));
		ACHIEVEMENTS.add(new PerfectClearGoal("ef3", "Metric", "Clear your field three times in a match.", 3, 12, false));

		//
		//	Awards
		//

		ACHIEVEMENTS.add(new StandardOption("dw", "Duh, winning!", "Win an official tournament.", 200, false));
		ACHIEVEMENTS.add(new StandardOption("dw2", "Duh, almost winning!", "Place second or third in an official tournament.", 100, false));
		ACHIEVEMENTS.add(new StandardOption("comm", "Never gonna let you down", "Do good for the community.", 100, false));
		ACHIEVEMENTS.add(new StandardOption("gw", "The golden voice", "Be an awesome commentator.", 60, false));
		ACHIEVEMENTS.add(new StandardOption("data", "Data analyst", "Instead of going out or meeting people, spend your free time analyzing Cultris.", 30, false));

		// Piece limits 12 and 10 mirror the descriptions.
		ACHIEVEMENTS.add(new RankedWinFilter("swm1", "The cheese is a lie", "Win a Swiss Cheese with 12 pieces or less.", 12, 35, true));
		ACHIEVEMENTS.add(new RankedWinFilter("swm2", "Thine curd is untrue", "Win a Swiss Cheese with 10 pieces.", 10, 50, false));

		// Point thresholds 50, 100 and 500 mirror the descriptions.
		ACHIEVEMENTS.add(new GameOverTrigger("rs1", "Collector", "Collect more than 50 points in a room.", 50, 10, true));
		ACHIEVEMENTS.add(new GameOverTrigger("rs2", "Hunter", "Collect more than 100 points in a room.", 100, 25, false));
		ACHIEVEMENTS.add(new GameOverTrigger("rs3", "Freak", "Collect more than 500 points in a room.", 500, 50, false));

		ACHIEVEMENTS.add(new GameOverCondition("cdp", "Crowd pleaser", "Win in a room with 25 people.", 25, 5, true));

		// Consistency check on keys
		final Set keys = new HashSet();
		// Runs after every add above, so each key is checked exactly once. HashSet.add returns
		// false on a repeat.
		for (Iterator i = ACHIEVEMENTS.iterator(); i.hasNext(); ) {
			Rule r = (Rule) i.next();
			// Throwing inside a static initializer fails class loading. The first use of the class
			// gets ExceptionInInitializerError and later uses get NoClassDefFoundError, so a
			// duplicate key stops everything that touches the registry.
			if (!keys.add(r.statKey))
				throw new RuntimeException("Duplicate key");
		}
	}

}
