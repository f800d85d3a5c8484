/*
 * The private constructor blocks instances; every helper is static.
 */
package d.a.a.b.g;

import java.util.Comparator;
import java.util.Objects;

/**
 * Null-safe equality, hashing and comparison helpers.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** Combines a hash with the hash of a value. */
    public static int hash(int hash, Object value) {
        // Chains field hashes: hash(1, null) is 31 because null hashes to 0, and hash(hash(1, a),
        // b) folds in two fields.
        return 31 * hash + Objects.hashCode(value);
    }

    public static int hash(int hash, long value) {
        return 31 * hash + Long.hashCode(value);
    }

    /** Compares two values, null first. */
    public static <T extends Comparable<? super T>> int compare(T first, T second) {
        // Same reference, both null included, compares as 0 before any null check.
        if (first == second) return 0;
        if (first == null) return -1;
        if (second == null) return 1;
        return first.compareTo(second);
    }

    /** Compares two names, ignoring case, null first. */
    public static int compareIgnoreCase(String first, String second) {
        // Nulls sort first; otherwise case is ignored, so "a" and "A" compare as 0.
        return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(first, second);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
