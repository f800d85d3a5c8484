/*
 * Sorts the first size slots of an array with an untyped comparator and leaves the slots from size
 * on untouched.
 */
package app.core.visual.gdx.engine.util.collections.sorting.arrays;

import java.util.Arrays;
import java.util.Comparator;

public final class ArrayUtil {

	// Object[]: the arrays of ObjectList are plain object arrays, whatever the element type.
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void sort(Object[] items, int size, Comparator order) {
		// size must lie between 0 and the array's length, or Arrays.sort throws; equal items keep
		// their order.
		Arrays.sort(items, 0, size, order);
	}
}
