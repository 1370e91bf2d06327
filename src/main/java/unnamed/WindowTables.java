/*
 * Builds and caches, per size, tables of size+1 floats that sample one full period of a raised
 * sine or cosine between 0 and 1. A repeat request returns the same cached array.
 */
package unnamed;

import java.util.HashMap;

public final class WindowTables {

	public static float[] sineTable(final int size) {
		if (WindowTables.sineCache.containsKey(size)) {
			return (float[]) WindowTables.sineCache.get(size);
		}
		final float[] table = new float[size + 1];
		int slot;
		for (int index = slot = 0; index <= size; index = slot) {
			final int index2 = slot;
			final int i = size;
			slot++;
			// For size 4 this gives about 0.5, 1, 0.5, 0, 0.5; size 0 gives a single NaN from 0/0.
			table[index2] = 0.5F + (0.5F * ((float) Math.sin(((6.283185307179586D) * index) / i)));
		}
		WindowTables.sineCache.put(size, table);
		return table;
	}

	public static float[] cosineTable(final int size) {
		if (WindowTables.cosineCache.containsKey(size)) {
			return (float[]) WindowTables.cosineCache.get(size);
		}
		final float[] table = new float[size + 1];
		int slot;
		for (int index = slot = 0; index <= size; index = slot) {
			final int index2 = slot;
			final int i = size;
			slot++;
			// For size 4 this gives about 0, 0.5, 1, 0.5, 0, zero at both ends.
			table[index2] = 0.5F - (0.5F * ((float) Math.cos(((6.283185307179586D) * index) / i)));
		}
		WindowTables.cosineCache.put(size, table);
		return table;
	}

	private static HashMap sineCache = new HashMap();
	private static HashMap cosineCache = new HashMap();

}
