package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Storage for callbacks under generated ids.
 */
public final class CallbackRegistry {

	/**
	 * Next id to try to allocate.
	 */
	private int nextId;

	/**
	 * Registered callbacks and their ids.
	 */
	private LinkedHashMap callbacks = new LinkedHashMap();

	public CallbackRegistry() {
		// The first id handed out is -126, because allocateId increments before testing.
		nextId = -127;
	}

	/**
	 * Registers a new callback.
	 * 
	 * @return an id that is associated with the passed callback. You can then
	 *         use remove() to retrieve it.
	 */
	public int register(Callback callback) {
		int id = allocateId();
		callbacks.put(id, callback);
		return id;
	}

	/**
	 * Finds an id by linear search and removes.
	 * 
	 * @return boolean indicating success
	 */
	public boolean unregister(Callback callback) {
		// Removes only the first entry holding this callback; any further registrations of it
		// stay.
		return callbacks.values().remove(callback);
	}

	/**
	 * Checks if the callback registry contains the input callback.
	 * @param callback The callback to be checked.
	 * @return True if the registry contains the callback.
	 */
	public boolean contains(Callback callback) {
		return callbacks.containsValue(callback);
	}

	/**
	 * Deletes the mapping and gives back all the callbacks that were
	 * registered. Also empties the registry.
	 */
	public Collection removeAll() {
		// Copied before clearing, in insertion order of the ids, so the result outlives the
		// registry.
		ArrayList list = new ArrayList(callbacks.values());
		callbacks.clear();
		return list;
	}

	/**
	 * Retrieves and removes a callback with the input id.
	 */
	public Callback remove(int id) {
		return (Callback) callbacks.remove(id);
	}

	/**
	 * Iterates an internal counter to find a free id.
	 */
	private int allocateId() {
		// Ids cycle from -127 to 126, 254 values that fit a signed byte; 256 tries cover all of
		// them once.
		for (int i = 0; i < 256; i++) {
			// make sure they're not all reserved to prevent infinite loop in
			// case of failure

			nextId++;
			// Reaching 127 wraps to -127, which is then tested like any other id.
			if (nextId == Byte.MAX_VALUE)
				nextId = -127;

			if (!callbacks.containsKey(nextId))
				return nextId;
		}

		// Thrown only when all 254 ids are in use.
		throw new RuntimeException("No callback id available.");
	}
}
