/*
 * A java.util list built over a public array and size, so callers can read items and size
 * directly. get, set and remove check the index against size, not against the array length. add
 * grows the array by doubling, and remove nulls the slot it frees, which keeps every slot past
 * size null.
 */
package app.collections;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A growable list backed by a plain array.
 */
public class ObjectList<T> extends AbstractList<T> {

    public T[] items;
    public int size;

    @SuppressWarnings("unchecked")
    public ObjectList(int capacity) {
        // Starts empty with the given capacity; zero is allowed, because add grows the array to at
        // least eight.
        items = (T[]) new Object[capacity];
    }

    @SafeVarargs
    public ObjectList(T... items) {
        // Copies the given array and pads it to at least four slots, so later changes to the
        // argument do not reach the list.
        this.items = Arrays.copyOf(items, Math.max(items.length, 4));
        this.size = items.length;
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException(index);
        return items[index];
    }

    @Override
    public T set(int index, T element) {
        T old = get(index);
        items[index] = element;
        return old;
    }

    @Override
    public void add(int index, T element) {
        if (index < 0 || index > size) throw new IndexOutOfBoundsException(index);
        // When the array is full it doubles, or grows to eight if smaller: size 4 grows to 8, and
        // size 8 grows to 16.
        if (size == items.length) items = Arrays.copyOf(items, Math.max(8, size * 2));
        // Shifts the tail one slot right to open the index; when index equals size nothing moves
        // and the element is appended.
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = element;
        size++;
        // Bumping modCount lets AbstractList's iterators detect the change.
        modCount++;
    }

    @Override
    public T remove(int index) {
        T old = get(index);
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        // Nulls the freed last slot so the array keeps no reference to the removed element.
        items[--size] = null;
        modCount++;
        return old;
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * An iterator over the list as it stands.
     */
    public static class ObjectIterator<T> implements java.util.Iterator<T> {

        private final ObjectList<T> list;
        private int index;

        public ObjectIterator(ObjectList<T> list) {
            this.list = list;
        }

        @Override
        public boolean hasNext() {
            // Reads size on every call, so elements added during iteration are also visited.
            return index < list.size;
        }

        @Override
        public T next() {
            // get does the bounds check, so calling next past the end throws
            // IndexOutOfBoundsException.
            return list.get(index++);
        }
    }
}
