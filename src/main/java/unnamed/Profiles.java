/*
 * Builds the game's challenge catalog when the class initializes. The static block nests calls to
 * the private factory methods into a tree of 32 Challenge objects rooted at uberChallenge, where
 * each factory receives its already-built children as prerequisites. The tree is walked into
 * allByKey first, and the standalone challenges then go into registryByKey. Both maps are keyed by
 * tag, and each register method checks the other's map, so no tag can sit in both. Many challenges
 * change play through anonymous subclasses of PieceSettings, Rules, TimeAttackMode or Rule that
 * override gravity, piece picking, board setup or attack handling.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Profiles
{

	/**
	 * Standalone challenges added by register, keyed by tag in insertion order; a raw Map whose
	 * values are Challenge objects.
	 */
	public static final Map registryByKey = new LinkedHashMap();
	/**
	 * Challenges of the prerequisite tree, keyed by tag in the pre-order that registerWithChildren
	 * visits: the root first, then each prerequisite's whole subtree in list order.
	 */
	public static final Map allByKey = new LinkedHashMap();
	/**
	 * Root of the prerequisite tree, assigned exactly once in the static block below.
	 */
	public static final Challenge uberChallenge;

	static
	{
		// Java evaluates arguments left to right before each call, so pocall2 is built first and
		// uberleet last. Each inner factory gets exactly two prerequisites, which gives 16 leaves
		// and 32 challenges. Every factory runs once, so no Challenge instance appears in two
		// branches; registerWithChildren relies on this because a repeated tag throws.
		uberChallenge = uberleet(grandefinale(tgm(quickstart(booring(pocall2(), winterbottom()), easyaspie(abc(), e123())), mampf(speed(garbageman(), veyron()), cleveland(shep(), brrr()))), maserati(melee(omnomnom(fast(), unbreakable()), angularmomentum(wtf(), ruggu())), emptyhouse(portalftw(appezoell1(), kajitani()), travoltafever(twscombos(), elvis())))));
		// The tree must be registered before the register calls below, because register rejects
		// any tag already in allByKey; registerWithChildren's own check against registryByKey
		// therefore sees an empty map.
		registerWithChildren(uberChallenge);
		register(new Challenge("Maserati", "Clear 40 lines.", "ol-maserati", new PieceSettings() {

			@Override
			public InfoPanelType[] getHudElements()
			{
				return (new InfoPanelType[] {
					InfoPanelType.NEXT_PIECE, InfoPanelType.REMAINING_LINES, InfoPanelType.SPEED_O_METER
				});
			}

			@Override
			public int getRank(Player player1)
			{
				// Counts down the lines still needed: after 12 cleared lines this returns 28, and
				// after 40 it returns 0.
				return 40 - player1.totalLines;
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new ClearLinesRule(null, null, null, 40, 0, false)
		}, new Rule[] {
			new TimerDisplayRule()
		}, Lang.SHORTEST_TIME, Lang.LEAST_BLOCKS, true));
		// The settings object here is a DropSpeedRule rather than a PieceSettings, and it
		// overrides only the HUD list.
		register(new Challenge("Survivor", "Play as long as you can.", "ol-survivor", new DropSpeedRule() {

			@Override
			public InfoPanelType[] getHudElements()
			{
				return (new InfoPanelType[] {
					InfoPanelType.NEXT_PIECE, InfoPanelType.SPEED_O_METER
				});
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new TimerDisplayRule()
		}, Lang.LONGEST_TIME, Lang.NONE, true));
		register(new Challenge("Swiss cheese", "Complete a swiss cheese challenge.", "ol-cheese", new TimeAttackMode(), 0, 1.0F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new TimerDisplayRule()
		}, Lang.SHORTEST_TIME, Lang.LEAST_BLOCKS, true));
		// 49.6 microfortnights is about 59.996 seconds, since a fortnight is 1,209,600 seconds,
		// which matches the 60-second TimeLimitRule2 below.
		register(new Challenge("49.6 \u03BCFortnight", "Send as many lines as you can in a minute.", "ol-send", new PieceSettings() {

			@Override
			public InfoPanelType[] getHudElements()
			{
				return (new InfoPanelType[] {
					InfoPanelType.NEXT_PIECE, InfoPanelType.COMBO, InfoPanelType.SENT_LINES, InfoPanelType.SPEED_O_METER
				});
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 60F, false, false, 0, false)
		}, new Rule[] {
			new LinesCounterRule()
		}, Lang.MOST_LINES_SENT, Lang.NONE, true));
		register(new Challenge("Ten", "Do a level 10 combo.", "ol-ten", new PieceSettings() {

			@Override
			public InfoPanelType[] getHudElements()
			{
				return (new InfoPanelType[] {
					InfoPanelType.NEXT_PIECE, InfoPanelType.COMBO, InfoPanelType.SPEED_O_METER
				});
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new ComboObjective(null, null, null, 10, 1, 0, false)
		}, new Rule[] {
			new TimerDisplayRule()
		}, Lang.SHORTEST_TIME, Lang.HIGHEST_BPM, true));
		// Single, double and triple clears each get a LineClearObjective in the first rule array,
		// while the four-line objective sits in the second array with its last flag set to true;
		// gravity is fixed at 0.36 for every player.
		register(new Challenge("James Clewett's", "Clear as many Tetrises as possible.", "ol-clewett", new PieceSettings() {

			@Override
			public InfoPanelType[] getHudElements()
			{
				return (new InfoPanelType[] {
					InfoPanelType.NEXT_PIECE, InfoPanelType.CLEARED_TETRII, InfoPanelType.SPEED_O_METER
				});
			}

			@Override
			public float getGravity(Player player1)
			{
				return 0.36F;
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false), new LineClearObjective(null, null, null, 1, 1, 0, false, false), new LineClearObjective(null, null, null, 2, 1, 0, false, false), new LineClearObjective(null, null, null, 3, 1, 0, false, false)
		}, new Rule[] {
			new LineClearObjective(null, null, null, 4, 0, 0, false, true)
		}, Lang.MOST_TETRII, Lang.SHORTEST_TIME, false)
		{

			@Override
			public void onFinish(Player player1)
			{
				super.onFinish(player1);
			}

		});
		// Registered under tag ol-qs, which is distinct from the tree's qs Quickstart; keys are
		// tags, so the two can share a display name.
		register(new Challenge("Quickstart", "Beat your opponent as fast as you can.", "ol-qs", new Rules() {

			@Override
			public float getTimeLimit(Room room)
			{
				return 0.5F;
			}

			@Override
			public float getRoundTime(Room room)
			{
				return 1.5F;
			}

			@Override
			public void sendAttack(Player player1, int ai[])
			{
				// Only a KeyboardPlayer's attacks reach super.sendAttack; attacks computed for any
				// other Player subclass are dropped here.
				if(player1 instanceof KeyboardPlayer)
					super.sendAttack(player1, ai);
			}

		}, 1, 0.8F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new TimerDisplayRule()
		}, Lang.SHORTEST_TIME, Lang.NONE, true));
		// Shares the name Shi Tai Ye with the tree challenge tagged tgm; this one adds a line
		// counter to BoardDimmingRules and uses game over as its goal instead of a 10-line target.
		register(new Challenge("Shi Tai Ye", "Clear as many lines as you can.", "ol-tgm", new PieceSettings() {

			@Override
			public float getGravity(Player player1)
			{
				return 0.2F;
			}

			@Override
			public InfoPanelType[] getHudElements()
			{
				return (new InfoPanelType[] {
					InfoPanelType.NEXT_PIECE, InfoPanelType.CLEARED_LINES, InfoPanelType.SPEED_O_METER
				});
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new ClearLinesRule(null, null, null, 0, 0, false), new BoardDimmingRules()
		}, Lang.MOST_LINES_CLEARED, Lang.SHORTEST_TIME, true));
	}

	/**
	 * Each factory below builds one Challenge and appends the given prerequisites in argument
	 * order. Called with no arguments, the varargs array is empty and the challenge becomes a leaf
	 * of the tree.
	 */
	private static Challenge kajitani(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Kajitani", "You're safe as long as you play faster than your opponents.", "kajitani", new AttackTimer(), 2, 0.3F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge booring(Challenge... prereqs)
	{
		// Passes 60 where every other challenge in this class passes 0x7fffffff
		// (Integer.MAX_VALUE), alongside a description that caps play at 60 BPM.
		Challenge challenge = new Challenge("April 11th, 1954", "Win against two opponents while staying below 60 BPM.", "booring", new PieceSettings(), 2, 0.25F, 60, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge brrr(Challenge... prereqs)
	{
		// LinesTrigger(1, 6F) sits in the second rule array, while the goal array holds only the
		// 90-second TimeLimitRule2.
		Challenge challenge = new Challenge("Battle Royale", "Just keep playing for 90 seconds.", "brrr", new PieceSettings(), 0, 1.0F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 90F, true, false, 0, false)
		}, new Rule[] {
			new LinesTrigger(1, 6F)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge tgm(Challenge... prereqs)
	{
		// Tree version of Shi Tai Ye: the goal is 10 cleared lines at the fixed gravity 0.2, with
		// BoardDimmingRules as the extra rule.
		Challenge challenge = new Challenge("Shi Tai Ye", "Who wants to be \u00abThe Great Grand Master\u00bb?", "tgm", new PieceSettings() {

			@Override
			public float getGravity(Player player1)
			{
				return 0.2F;
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new ClearLinesRule(null, null, null, 10, 0, false)
		}, new Rule[] {
			new BoardDimmingRules()
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge shep(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Shepherd", "Take good care of your opponent for three minutes.", "shep", new Rules() {

			@Override
			public float getAttackBonus(Player player1, int ai[])
			{
				// Scales the inherited bonus: an inherited 0.5 becomes 0.5 * 4 + 1.5 = 3.5, and an
				// inherited 0 still yields 1.5.
				return super.getAttackBonus(player1, ai) * 4F + 1.5F;
			}

			@Override
			public float getGravity(Player player1)
			{
				return 0.3F;
			}

			@Override
			public void addGarbageRow(Player player1)
			{
				// Uses the same arguments as the Unbreakable challenge's garbage row; 43 is also
				// the value garbageman writes into its prefilled rows.
				player1.insertGarbageRow(-1, 43);
			}

			@Override
			public void sendAttack(Player player1, int ai[])
			{
				// As in the other challenges that override sendAttack, attacks from players that
				// are not KeyboardPlayer instances are never sent.
				if(player1 instanceof KeyboardPlayer)
					super.sendAttack(player1, ai);
			}

			@Override
			public int computeAttackLines(Player player1, int ai[])
			{
				// Replaces the inherited formula: with pendingDrops 2 and a four-element array
				// this gives 3 * 1 + 2 * 3 = 9, and with pendingDrops 1 and a one-element array it
				// gives 0.
				return 3 * (player1.pendingDrops - 1) + 2 * (ai.length - 1);
			}

			@Override
			public float getRoundTime(Room room)
			{
				// A round time of 0, compared with 3 in Unbreakable and 1.5 in the registered
				// Quickstart.
				return 0.0F;
			}

		}, 1, 1.0F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 3F * 60F, true, false, 0, false)
		}, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge portalftw(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Lying", "At the end of the challenge there will be a green piece. Dear [subject name here] try to play for two minutes.", "portalftw", new PieceSettings() {

			@Override
			public Tetromino pickPiece(boolean flag, Player player1)
			{
				// Each call halves the stored weights for pieces 4 and 6 and adds a fresh random
				// value in [0, 1), so older history fades; only these two indices are ever
				// returned.
				player1.weights[4] = player1.weights[4] / 2D + player1.random.nextDouble();
				player1.weights[6] = player1.weights[6] / 2D + player1.random.nextDouble();
				// Ties go to piece 4 because the comparison is strict.
				int i = player1.weights[6] > player1.weights[4] ? 6 : 4;
				// Dividing the winner's weight by 3.5 biases the next call toward the other piece.
				// Example: weights 0.4 and 0.6 with draws 0.3 and 0.1 become 0.5 and 0.4, so piece
				// 4 is chosen and its weight drops to about 0.143.
				player1.weights[i] /= 3.5D;
				return Tetromino.create(i);
			}

			@Override
			public float getGravity(Player player1)
			{
				return 0.08F;
			}

		}, 0, 0.0F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 120F, true, false, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge maserati(Challenge... prereqs)
	{
		// Same HUD and 40-line rank countdown as the registered ol-maserati copy, but this tree
		// version pairs the 40-line goal with a 60-second TimeLimitRule2 instead of a timer
		// display.
		Challenge challenge = new Challenge("Maserati", "Clear 40 lines.", "maserati", new PieceSettings() {

			@Override
			public InfoPanelType[] getHudElements()
			{
				return (new InfoPanelType[] {
					InfoPanelType.NEXT_PIECE, InfoPanelType.REMAINING_LINES, InfoPanelType.SPEED_O_METER
				});
			}

			@Override
			public int getRank(Player player1)
			{
				return 40 - player1.totalLines;
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new ClearLinesRule(null, null, null, 40, 0, false)
		}, new Rule[] {
			new TimeLimitRule2(null, null, null, 60F, false, false, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge elvis(Challenge... prereqs)
	{
		// Only KeyboardPlayer attacks are sent, and the goal is LinesAchievement with a target of
		// 30.
		Challenge challenge = new Challenge("Return to sender", "Send 30 lines to your opponents.", "elvis", new Rules() {

			@Override
			public void sendAttack(Player player1, int ai[])
			{
				if(player1 instanceof KeyboardPlayer)
					super.sendAttack(player1, ai);
			}

		}, 2, 1.0F, 0x7fffffff, new Rule[] {
			new LinesAchievement(null, null, null, 30, false, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge uberleet(Challenge... prereqs)
	{
		// Assigns the challenge and marks it visible in one expression, then sets active to false;
		// grandefinale is the only other challenge in this class made visible, and this is the
		// only one deactivated.
		Challenge challenge;
		(challenge = new Challenge("Uber l33t", "Send 250 lines.", "ul", new PieceSettings(), 0, 1.0F, 0x7fffffff, new Rule[] {
			new LinesAchievement(null, null, null, 250, false, 0, false)
		}, new Rule[] {
			new LinesTrigger(4, 6.5F)
		})).visible = true;
		challenge.active = false;
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	// Registers the challenge and, recursively, all of its prerequisites.
	private static void registerWithChildren(Challenge challenge)
	{
		// Checks registryByKey first, so a tag already taken by a standalone challenge is
		// rejected; put returning non-null means the same tag was reached twice within the tree.
		if(registryByKey.containsKey(challenge.tag))
			throw new RuntimeException((new StringBuilder()).append("Duplicate key ").append(challenge.tag).toString());
		if(allByKey.put(challenge.tag, challenge) != null)
			throw new RuntimeException((new StringBuilder()).append("Duplicate key ").append(challenge.tag).toString());
		// Recurses depth first in prerequisite list order, so allByKey receives the root, then the
		// whole first subtree, then the second.
		for(Iterator iterator = challenge.prerequisites.iterator(); iterator.hasNext();)
			registerWithChildren((Challenge) iterator.next());
	}

	private static Challenge appezoell1(Challenge... prereqs)
	{
		// Uses TimeAttackMode unchanged, with 3 in the integer slot that most challenges here fill
		// with 0, 1 or 2.
		Challenge challenge = new Challenge("Guots us Appez\u00f6ll", "Have some cheese, will ya?", "appezoell", new TimeAttackMode(), 3, 0.3F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge fast(Challenge... prereqs)
	{
		// Extends Rules rather than PieceSettings and changes only gravity, to 0.12; survival
		// means lasting through the 120-second TimeLimitRule2.
		Challenge challenge = new Challenge("Fast", "Stay alive for two minutes.", "efast", new Rules() {

			@Override
			public float getGravity(Player player1)
			{
				return 0.12F;
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 120F, true, false, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge e123(Challenge... prereqs)
	{
		// The goal is ComboObjective(3, 2), matching the description's two level-3 combos, and it
		// is bounded by a 60-second TimeLimitRule2.
		Challenge challenge = new Challenge("Easy as 1-2-3", "You have one minute to do two level 3 combos.", "e123", new PieceSettings() {

			@Override
			public float getGravity(Player player1)
			{
				return 0.75F;
			}

		}, 0, 0.0F, 0x7fffffff, new Rule[] {
			new ComboObjective(null, null, null, 3, 2, 0, false)
		}, new Rule[] {
			new TimeLimitRule2(null, null, null, 60F, true, false, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge pocall2(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Piece of cake", "Clear 25 lines.", "pocall2", new PieceSettings(), 0, 0.0F, 0x7fffffff, new Rule[] {
			new ClearLinesRule(null, null, null, 25, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static void register(Challenge challenge)
	{
		// Mirrors registerWithChildren's check: a tag already used in the tree is rejected, and
		// put returning non-null catches two standalone challenges that share a tag.
		if(allByKey.containsKey(challenge.tag))
			throw new RuntimeException((new StringBuilder()).append("Duplicate key ").append(challenge.tag).toString());
		if(registryByKey.put(challenge.tag, challenge) != null)
			throw new RuntimeException((new StringBuilder()).append("Duplicate key ").append(challenge.tag).toString());
		else
			return;
	}

	private static Challenge abc(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Easy as ABC", "Win against two opponents.", "abc", new PieceSettings() {

			@Override
			public float getGravity(Player player1)
			{
				return 0.75F;
			}

		}, 2, 0.1F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge emptyhouse(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Empty House", "Clear the playfield completely.", "empty", new PieceSettings() {

			@Override
			public void resetBoard(Player player1)
			{
				super.resetBoard(player1);
				// After the inherited reset, writes two cells into row 27, the last row index, at
				// columns 1 and 8, so the field does not start empty; the value 3847 is written as
				// it stands.
				player1.board[1][27] = 3847;
				player1.board[8][27] = 3847;
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new PerfectClearGoal(null, null, null, 1, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge grandefinale(Challenge... prereqs)
	{
		// The tree's second level: its two prerequisites are the tgm and maserati subtrees, and it
		// is one of the two challenges set visible.
		Challenge challenge = new Challenge("Grande Finale", "Clear 100 lines.", "tf", new PieceSettings(), 0, 1.0F, 0x7fffffff, new Rule[] {
			new ClearLinesRule(null, null, null, 100, 0, false)
		}, new Rule[] {
			new LinesTrigger(4, 10F)
		});
		challenge.visible = true;
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge melee(Challenge... prereqs)
	{
		// Passes 65 in the integer slot that other challenges fill with 0 to 3, and adds an
		// OpponentCounter rule.
		Challenge challenge = new Challenge("Melee", "Too many cooks spoil the broth. Can you take on all those cooks?", "tmp", new PieceSettings(), 65, 0.35F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new OpponentCounter()
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge omnomnom(Challenge... prereqs)
	{
		// Pairs a 20-line ClearLinesRule goal with a BlockRemoverAchievement in the second rule
		// array.
		Challenge challenge = new Challenge("Om Nom Nom Nom", "Clear 20 lines.", "omnomnom", new PieceSettings(), 0, 1.0F, 0x7fffffff, new Rule[] {
			new ClearLinesRule(null, null, null, 20, 0, false)
		}, new Rule[] {
			new BlockRemoverAchievement()
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge winterbottom(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Winterbottom", "Gobble all flying cheese.", "oddpb", new TimeAttackMode() {

			@Override
			public void resetBoard(Player player1)
			{
				// Replaces the board instead of calling super.resetBoard, so the layout is built
				// from scratch as 10 columns by 28 rows.
				player1.board = new int[10][28];
				// Seeding from player1.game.seed makes the cheese layout repeat for the same seed.
				Random random = new Random(player1.game.seed);
				// two blocks in random free columns on each of the bottom rows
				for(int row = 19; row < 28; row++)
				{
					for(int j = 0; j < 2; j++)
					{
						int column;
						// The retry loop always ends, because a row has 10 columns and at most one
						// is filled when the second block is drawn. Rows 19 to 27 are 9 rows, so
						// 18 cells receive 45.
						do
							column = random.nextInt(10);
						while(player1.board[column][row] != 0);
						player1.board[column][row] = 45;
					}

				}
				BoardUtil.markBorders(player1.board);
			}

			@Override
			public float getGravity(Player player1)
			{
				return 0.6F;
			}

			@Override
			public float getTimeLimit()
			{
				// Returns 0 as the time limit, replacing whatever TimeAttackMode supplies.
				return 0.0F;
			}

		}, 0, 0.0F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge wtf(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("WTF", "Place 60 pieces. No need to hurry.", "wtf", new PieceSettings() {

			// A single evaluator instance is shared by all seven search tasks submitted in
			// pickPiece.
			public Evaluator evaluator = new HeuristicEvaluator();

			@Override
			public float getGravity(Player player1)
			{
				return 1.5F;
			}

			// Picks the piece the evaluator scores lowest for the current board.
			@Override
			public Tetromino pickPiece(boolean flag, final Player player1)
			{
				// With no active piece to search from, the piece is uniformly random over the
				// seven indices.
				if(player1.activePiece == null)
					return Tetromino.create(player1.random.nextInt(7));
				// Starts at positive infinity so any finite score wins. The random i stays the
				// result if every score is infinite or NaN.
				double d = (1.0D / 0.0D);
				int i = player1.random.nextInt(7);
				Future runners[] = new Future[7];
				// A fresh seven-thread pool per pick lets all seven candidate pieces be searched
				// in parallel.
				ExecutorService executor = Executors.newFixedThreadPool(7);
				for(int j = 0; j < 7; j++)
				{
					final int pieceIndex = j;
					runners[j] = executor.submit(new Callable() {

						@Override
						public Double call()
							throws Exception
						{
							// Each task passes its own createCopy() of the active piece together
							// with one candidate piece, while player1.board is shared by all
							// tasks.
							return Double.valueOf(evaluator.searchBest(player1.activePiece.createCopy(), Tetromino.create(pieceIndex), player1.board));
						}

					});
				}

				// An exception from any get ends the scan and keeps the best index found up to
				// that point.
				try
				{
					// get blocks until each task finishes, and calling it twice on the same Future
					// returns the same stored result. The strict less-than keeps the lowest index
					// among equal scores.
					for(int k = 0; k < 7; k++)
						if(((Double)runners[k].get()).doubleValue() < d)
						{
							d = ((Double)runners[k].get()).doubleValue();
							i = k;
						}

				}
				catch(Exception exception) { }
				// shutdown accepts no new tasks but lets submitted ones finish, so the pool's
				// threads exit once idle.
				executor.shutdown();
				return Tetromino.create(i);
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new PlacePiecesRule(null, null, null, 60, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge angularmomentum(Challenge... prereqs)
	{
		// 2 in the integer slot and a 0.23 float, with game over as goal; the anonymous Rule flips
		// the board and drives the on-screen spin.
		Challenge challenge = new Challenge("Angular momentum", "You spin me right round, baby right round like a record, baby right round round round.", "amm", new PieceSettings(), 2, 0.23F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new Rule() {

				// Shared between evaluate, which adds 180 degrees, and isTriggered, which decays
				// the angle toward 0 and applies it to the on-screen playfield.
				private float rotation = 0.0F;

				// Mirrors the board horizontally, swapping the 0x200 and 0x800 flags of each cell.
				@Override
				public boolean evaluate(Player player1, int ai[][], Tetromino tetromino, int ai1[])
				{
					// Reads from a copy, so cells already mirrored in this pass are not read back
					// as sources.
					int ai2[][] = MathUtil.copyIntMatrix(player1.board);
					int j = 0;
					do
					{
						if(j >= 28)
							break;
						for(int i = 0; i < 10; i++)
						{
							boolean flag = (ai2[i][j] & 0x200) != 0;
							boolean flag1 = (ai2[i][j] & 0x800) != 0;
							// 0xfffff5ff clears both flag bits before they are written back
							// swapped. Example: 0x245 in column 0 has 0x200 set, so column 9
							// receives 0x045 | 0x800 = 0x845.
							player1.board[9 - i][j] = ai2[i][j] & 0xfffff5ff | (flag ? 2048 : 0) | (flag1 ? 512 : 0);
						}

						j++;
					} while(true);
					// Each evaluation adds half a turn, which isTriggered then eases back to 0.
					rotation += 180F;
					return false;
				}

				@Override
				public boolean isTriggered(Player player1)
				{
					VersusScreen versusscreen;
					// Without a versus screen showing this player, the angle is not updated; the
					// method returns false on every path.
					if((versusscreen = Game2.boardView) == null)
						return false;
					PlayerFieldPanel playerfieldpanel;
					if((playerfieldpanel = versusscreen.findPlayerByState(player1)) == null)
					{
						return false;
					}
					else
					{
						// Decays the angle on each call: from 180 with Clock.STEP at 0.02 it
						// becomes 180 / 1.2 - 2 = 148, and the clamp stops it from going below 0.
						rotation = rotation / 1.2F - Clock.STEP * 100F;
						if(rotation < 0.0F)
							rotation = 0.0F;
						playerfieldpanel.playfield.setRotation(rotation);
						return false;
					}
				}

			}
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge mampf(Challenge... prereqs)
	{
		// Plain TimeAttackMode with game over as goal, bounded by a 25-second TimeLimitRule2 in
		// the second array.
		Challenge challenge = new Challenge("Hungry", "You have only 25 seconds to eat all the cheese.", "mampf", new TimeAttackMode(), 0, 0.0F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new TimeLimitRule2(null, null, null, 25F, false, false, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge twscombos(Challenge... prereqs)
	{
		// ComboGoalRules receives the levels 1 through 6 as an array, one entry per required combo
		// level.
		Challenge challenge = new Challenge("The whole six combos", "Make a combo of every single level, from one to six.", "twscombos", new PieceSettings(), 0, 1.0F, 0x7fffffff, new Rule[] {
			new ComboGoalRules(null, null, null, 0, 1, false, new int[] {
				1, 2, 3, 4, 5, 6
			})
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge unbreakable(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Unbreakable", "Stop your opponent. Be aware that these garbage lines are here to stay.", "ahgurkgurk", new Rules() {

			@Override
			public void addGarbageRow(Player player1)
			{
				// Same garbage-row call as Shepherd, combined here with a round time of 3.
				player1.insertGarbageRow(-1, 43);
			}

			@Override
			public float getRoundTime(Room room)
			{
				return 3F;
			}

		}, 1, 0.3F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge quickstart(Challenge... prereqs)
	{
		// Tree Quickstart: only KeyboardPlayer attacks are sent, and a 30-second TimeLimitRule2
		// bounds the game-over goal.
		Challenge challenge = new Challenge("Quickstart", "Beat your opponent in less than 30 seconds.", "qs", new Rules() {

			@Override
			public void sendAttack(Player player1, int ai[])
			{
				if(player1 instanceof KeyboardPlayer)
					super.sendAttack(player1, ai);
			}

		}, 1, 0.58F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new TimeLimitRule2(null, null, null, 30F, false, false, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge cleveland(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Hello Cleveland", "Something's fishy with the directions here.", "cleveland", new PieceSettings(), 1, 0.25F, 0x7fffffff, new Rule[] {
			new GameOverCondition(null, null, null, 0, 0, false)
		}, new Rule[] {
			new Rule() {

				@Override
				public boolean evaluate(Player player1, int ai[][], Tetromino tetromino, int ai1[])
				{
					KeyboardPlayer keyboardplayer;
					(keyboardplayer = (KeyboardPlayer)player1).mirrored = !keyboardplayer.mirrored;
					return false;
				}

			}
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge easyaspie(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Easy as pie", "Make two level 5 combos in a minute.", "pb2", new PieceSettings(), 0, 0.0F, 0x7fffffff, new Rule[] {
			new ComboObjective(null, null, null, 5, 2, 0, false)
		}, new Rule[] {
			new TimeLimitRule2(null, null, null, 60F, true, false, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge garbageman(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Who can?", "The garbageman can!", "gmc", new Rules() {

			@Override
			public void resetBoard(Player player1)
			{
				// After the inherited reset, fills rows 15 to 27 (13 rows of 10 cells) with 43.
				int i = 15;
				super.resetBoard(player1);
				for(int j = i; j < 28; j++)
				{
					for(int k = 0; k < 10; k++)
						player1.board[k][j] = 43;

				}

				// markBorders runs after the fill, as in winterbottom, so the border cells are
				// marked on the finished board.
				BoardUtil.markBorders(player1.board);
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 1.5F * 60F, true, false, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge ruggu(Challenge... prereqs)
	{
		// The loader serves as the goal rule, as the piece source in pickPiece and as the size for
		// PlacePiecesRule, so all three use the same piece list.
		final TetrisLevelLoader loader = new TetrisLevelLoader();
		Challenge challenge = new Challenge(rugguUtils.getNthLn(1, "settings/ruggu/Cg-current_ruggu.txt"), rugguUtils.getNthLn(2, "settings/ruggu/Cg-current_ruggu.txt"), "stages", new PieceSettings() {

			@Override
			public float getAttackBonus(Player player1, int ai[])
			{
				return 0.0F;
			}

			@Override
			public float getGravity(Player player1)
			{
				return 0.7F;
			}

			@Override
			public Tetromino pickPiece(boolean flag, Player player1)
			{
				int i;
				// Scripted pieces come first; once nextPiece returns -1, the inherited picker
				// takes over.
				if((i = loader.nextPiece()) != -1)
					return Tetromino.create(i);
				else
					return super.pickPiece(flag, player1);
			}

			@Override
			public void resetBoard(Player player1)
			{
				super.resetBoard(player1);
				// Rewinds the script so a restarted game replays the same pieces from the start.
				loader.resetPieceIndex();
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			loader
		}, new Rule[] {
			new PlacePiecesRule(null, null, null, loader.pieces.size() + 1, 0, false), new RotationFilter(null, null, null, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge travoltafever(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Travolta Fever", "Stay alive for 90 seconds.", "tfev", new Rules() {

			@Override
			public float getGravity(Player player1)
			{
				// The lowest gravity in this class, 0.035, for the 90-second survival goal.
				return 0.035F;
			}

		}, 0, 1.0F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 90F, true, false, 0, false)
		}, new Rule[0]);
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge speed(Challenge... prereqs)
	{
		// SpeedLimitCountdown receives 80 and 5F next to a three-minute TimeLimitRule2 goal.
		Challenge challenge = new Challenge("Speed", "Don't make Keanu sad. Always stay above 80 BPM.", "bullock", new PieceSettings(), 0, 0.5F, 0x7fffffff, new Rule[] {
			new TimeLimitRule2(null, null, null, 3F * 60F, true, false, 0, false)
		}, new Rule[] {
			new SpeedLimitCountdown(null, null, null, 80, 5F, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

	private static Challenge veyron(Challenge... prereqs)
	{
		Challenge challenge = new Challenge("Veyron", "Win a 100 piece drag race.", "bveyron", new Rules() {

			// An empty override, so no attacks are sent by any player in this 100-piece race.
			@Override
			public void sendAttack(Player player1, int ai[])
			{
			}

		}, 1, 0.3F, 0x7fffffff, new Rule[] {
			new PlacePiecesRule(null, null, null, 100, 0, false)
		}, new Rule[] {
			new PiecesLeftRule(null, null, null, 100, 0, false)
		});
		challenge.prerequisites.addAll(Arrays.asList(prereqs));
		return challenge;
	}

}
