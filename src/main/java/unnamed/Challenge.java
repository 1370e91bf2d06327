/*
 * Tracks one goal made of rules: required rules wait in pending until triggered, and any triggered
 * excluded rule blocks the challenge. update polls rules each tick, while onRemoved reacts to a
 * single rule going away; either can finish the challenge and call the onFinish hook. Completion
 * per player slot is stored as a Lookup token keyed by the slot code plus "mc" and the tag, which
 * isLocked reads and prereqsMet checks recursively through prerequisites. The log methods add
 * counters to Lookup under keys built from a prefix and the tag.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Challenge {
	public LinkedList<Challenge> prerequisites;
	public List<Rule> conditions, pending;
	/**
	 * Maps each rule class to the required and excluded rules of that class, filled once by the
	 * constructor.
	 */
	private Map byClass;
	public Rule[] excluded;
	public boolean requireAll, active, visible, blocked, finished;
	public int order, priority;
	public Lang timeOrder = Lang.SHORTEST_TIME, mode = Lang.NONE;
	public float weight;
	public String tag, name, label;
	public Rules category;
	private double startTime;
	public boolean hasClass(Class c) {
		return byClass.containsKey(c);
	}
	public void register(PlayerSlot slot) {
		// A challenge already locked for the slot is skipped, so the token is added once;
		// instances keeps the last challenge registered for each slot.
		if (isLocked(slot)) {
			return;
		}
		instances.put(slot, this);
		Lookup.addToken(
				new StringBuilder().insert(0, slot.code).toString() + ("mc"), tag);
	}
	public List conditionsOf(Class c) {
		List list;
		if ((list = (List) byClass.get(c)) != null) {
			return list;
		}
		// A fresh list is returned on a miss and is not stored, so adding to it changes nothing.
		return new LinkedList<>();
	}
	public final void logWait() {
		Lookup.addInt(
				new StringBuilder().insert(0, "chg|w|").append(tag)
						.toString(),
				1);
	}
	public boolean canStart(PlayerSlot slot) {
		// Only an inactive challenge depends on prerequisites; an active one can always start.
		if (!active && !prereqsMet(slot)) {
			return false;
		}
		return true;
	}
	public void refresh(Player rg) {
		finished = false;
		blocked = false;
		pending.clear();
		// conditions holds excluded rules too, so every rule gets onRoundEnd but only required
		// ones return to pending; the player then receives a copy of all conditions.
		conditions.forEach(rule -> {
			rule.onRoundEnd(rg);
			if (!Arrays.asList(excluded).contains(rule)) {
				pending.add(rule);
			}
		});
		rg.setModifiers(new LinkedList<>(conditions));
	}
	public final void logSpent() {
		// Zero means the timer is not running; clearing it below makes a second call log nothing.
		// Example: start 10.0, now 12.6 gives (int) 3.1 = 3.
		if (startTime == 0) {
			return;
		}
		finished = false;
		blocked = false;
		// reports the elapsed time rounded to whole units
		Lookup.addInt(
				new StringBuilder().insert(0, "chg|s|").append(tag)
						.toString(),
				(int) (0.5 + MathUtil.clockSeconds() - startTime));
		startTime = 0;
	}
	public Challenge(String name, String label, String string,
			Rules category, int order, float weight, int priority,
			Rule[] required, Rule[] excluded) {
		this.name = name;
		this.label = label;
		tag = string;
		prerequisites = new LinkedList<>();
		this.category = category;
		this.priority = priority;
		this.order = order;
		this.weight = weight;
		// Copy-on-write lets update remove rules from pending while iterating over it.
		pending = new CopyOnWriteArrayList<>();
		this.excluded = excluded;
		active = true;
		timeOrder = Lang.SHORTEST_TIME;
		mode = Lang.NONE;
		for (Rule r : required) {
			pending.add(r);
		}
		conditions = new LinkedList<>();
		byClass = new HashMap<>();
		// conditions ends up as the required rules followed by the excluded ones.
		for (Rule[] list : new Rule[][] { required, excluded }) {
			for (Rule r : list) {
				conditions.add(r);
				if (byClass.get(r.getClass()) == null) {
					byClass.put(r.getClass(), new LinkedList<>());
				}
				((List) byClass.get(r.getClass())).add(r);
			}
		}
		finished = false;
		blocked = false;
		requireAll = true;
	}
	public final void logTime() {
		Lookup.addInt(
				new StringBuilder().insert(0, "chg|t|").append(tag)
						.toString(),
				1);
	}
	public Challenge(String name, String label, String string,
			Rules category, int order, float weight, int priority,
			Rule[] required, Rule[] excluded, Lang timeOrder, Lang mode,
			boolean requireAll) {
		this(name, label, string, category, order, weight, priority, required,
				excluded);
		this.timeOrder = timeOrder;
		this.mode = mode;
		this.requireAll = requireAll;
	}
	public boolean isLocked(PlayerSlot slot) {
		return Lookup.containsToken(new StringBuilder()
				.insert(0, slot.code).toString() + ("mc"), tag);
	}
	public final void startTimer() {
		startTime = MathUtil.clockSeconds();
	}
	public boolean prereqsMet(PlayerSlot slot) {
		if (prerequisites.isEmpty()) {
			return true;
		}
		for (Challenge c : prerequisites) {
			// Each prerequisite must itself be locked for the slot and have its own prerequisites
			// met.
			if (!c.isLocked(slot) || !c.prereqsMet(slot)) {
				return false;
			}
		}
		return true;
	}
	public void onFinish(Player rg) {
	}
	// a triggered excluded rule blocks the challenge; pending rules complete it
	public void update(Player rg) {
		if (finished || blocked) {
			return;
		}
		// Excluded rules are checked first, so blocking wins over finishing in the same call.
		for (Rule r : excluded) {
			if (r.isTriggered(rg)) {
				blocked = true;
				return;
			}
		}
		for (Rule r : pending) {
			if (r.isTriggered(rg)) {
				pending.remove(r);
				if (!requireAll) {
					finished = true;
				}
			}
		}
		// With no required rules the challenge finishes on its first update; once finished or
		// blocked, later calls return at the top, so onFinish runs once.
		finished |= pending.isEmpty();
		if (finished) {
			onFinish(rg);
		}
	}
	public void onRemoved(Player rg, Rule rule) {
		if (finished || blocked) {
			return;
		}
		for (Rule r : excluded) {
			if (rule == r) {
				blocked = true;
				return;
			}
		}
		// When any rule suffices, only a rule that was actually pending finishes the challenge;
		// when all are required, finishing needs pending to be empty.
		boolean remove = pending.remove(rule);
		if (requireAll && pending.isEmpty()) {
			finished = true;
		}
		if (!requireAll && remove) {
			finished = true;
		}
		if (finished) {
			onFinish(rg);
		}
	}
	public static Map instances = new HashMap<>();
	public static Map cache = new HashMap<>();
}
