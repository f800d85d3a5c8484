package app.core.visual.gdx.engine.util.collections.sorting.arrays;

import java.util.Arrays;
import java.util.Comparator;

public final class ArrayUtil {

	public static <T> void sort(T[] items, int size, Comparator<? super T> order) {
		Arrays.sort(items, 0, size, order);
	}
}
