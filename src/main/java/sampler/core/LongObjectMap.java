/*
 * Maps primitive long keys to object values in a single open-addressed table with linear probing,
 * so keys are never boxed. Free slots hold a marker key, and when a caller inserts a key equal to
 * that marker, put picks a random unused marker and rewrites the free slots. findSlot serves both
 * lookups and inserts, put doubles the table past a 10/16 load, and removeAt shifts later cluster
 * entries back. The entry set and iterators read these fields directly.
 */
package sampler.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import sampler.MathUtil;

/**
 * Specialized open hashing map which uses long based keys and Object based values.
 */
public final class LongObjectMap {

	private static final Random random = new Random();

	/**
	 * Marks free slots. It is never a stored key and can change during any put.
	 */
	long emptyKey;

	int size;
	long[] keys;
	Object[] values;

	public LongObjectMap() {
		// The index mask in findSlot needs the table length to be a power of two, and doubling on
		// resize keeps it one.
		int cap = MathUtil.nextPowerOfTwo(MathUtil.ceilToTens(10 * 16));
		keys = new long[cap];
		values = new Object[cap];

		if(emptyKey != 0L) {
			Arrays.fill(keys, emptyKey);
		}
	}

	public final Object get(long key) {
		// The marker can never be a stored key, so it is reported absent without probing.
		if(key == emptyKey) {
			return null;
		}

		int slot = findSlot(key);
		return values[slot];
	}

	public final Object put(long key, Object value) {
		if(key == emptyKey) {
			// the key collides with the empty marker, so switch to an unused random marker
			for(;;) {
				long newEmptyKey = random.nextLong();
				if(newEmptyKey != emptyKey) {
					// If findSlot stops at a free slot, the candidate is not already a key;
					// otherwise another candidate is drawn.
					int i = findSlot(newEmptyKey);
					if (keys[i] == emptyKey) {

					} else {
						continue;
					}
					for (i = 0; i < keys.length; i++) {
						if (keys[i] == emptyKey) {
							keys[i] = newEmptyKey;
						}
					}
					emptyKey = newEmptyKey;
					break;
				}
			}
		}

		int slot = findSlot(key);
		if(keys[slot] == emptyKey) {
			this.values[slot] = value;
			this.keys[slot] = key;
			size++;

			// With 256 slots the limit is 160, so the 161st entry doubles the table to 512. Every
			// live entry is then reinserted through put, which recounts size from zero.
			if(size > this.keys.length * 10 / 16) {
				long[] oldKeys = this.keys;
				Object[] oldValues = values;

				int newCap = this.keys.length << 1;
				size = 0;
				values = new Object[newCap];
				keys = new long[newCap];

				if(emptyKey != 0L) {
					Arrays.fill(keys, emptyKey);
				}

				for(int i = 0; i < oldKeys.length; i++) {
					if(oldKeys[i] != emptyKey) {
						put(oldKeys[i], oldValues[i]);
					}
				}
			}

			return null;
		} else {
			Object previous = values[slot];
			values[slot] = value;
			return previous;
		}
	}

	public final void clear() {
		Arrays.fill(keys, emptyKey);
		Arrays.fill(values, null);
		this.size = 0;
	}

	public final boolean isEmpty() {
		if(size == 0) {
			return true;
		} else {
			return false;
		}
	}

	public final Set<Map.Entry<Object, Object>> entrySet() {
		return new LongObjectMapEntrySet(this);
	}

	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append('{');
		Iterator entIt;
		for(entIt = entrySet().iterator(); entIt.hasNext();) {
			Map.Entry entry = (Map.Entry) entIt.next();
			if(stringBuilder.length() > 1) {
				stringBuilder.append(", ");
			}

			stringBuilder.append(entry.getKey());
			stringBuilder.append('=');
			stringBuilder.append(entry.getValue());
		}

		stringBuilder.append('}');
		return stringBuilder.toString();
	}

	/**
	 * Probes linearly from the mixed hash to the table's end, then wraps to the start. It returns
	 * the key's slot or the first free slot, and throws only if the table has no free slot at all.
	 */
	final int findSlot(long key) {
		int index = Hashing.mix64(key) & this.keys.length - 1;
		long slotKey = this.keys[index];
		if((slotKey == key || slotKey == emptyKey)) {
			return index;
		} else {
			int nextIndex;
			for(nextIndex = index + 1; nextIndex < this.keys.length; nextIndex++) {
				slotKey = this.keys[nextIndex];
				if(slotKey == key || slotKey == emptyKey) {
					return nextIndex;
				}
			}

			for(nextIndex = 0; nextIndex < index; nextIndex++) {
				slotKey = this.keys[nextIndex];
				if(slotKey == key || slotKey == emptyKey) {
					return nextIndex;
				}
			}

			throw new IllegalStateException();
		}
	}

	final Object removeAt(int index) {
		if(keys[index] == emptyKey) {
			return null;
		} else {
			Object removedVal = values[index];
			assert size > 0;

			keys[index] = emptyKey;
			values[index] = null;
			size--;

			// shift following entries back so that probing still finds them
			for(int nextIndex = index + 1 & keys.length - 1; keys[nextIndex] != emptyKey; nextIndex = nextIndex + 1 & keys.length - 1) {
				int insertionPoint = Hashing.mix64(keys[nextIndex]) & keys.length - 1;
				// Moves an entry into the hole only when its home slot lies cyclically at or
				// before the hole. For example, in 8 slots, removing slot 2 pulls in an entry at
				// slot 3 whose home is 2, but leaves one whose home is 3. The hole then moves to
				// the vacated slot.
				if(nextIndex > insertionPoint && index >= insertionPoint && index < nextIndex || nextIndex < insertionPoint && (index >= insertionPoint || index < nextIndex)) {
					keys[index] = keys[nextIndex];
					values[index] = values[nextIndex];
					keys[nextIndex] = emptyKey;
					values[nextIndex] = null;
					index = nextIndex;
				}
			}

			return removedVal;
		}
	}
}
