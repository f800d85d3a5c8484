/*
 * Appends two strings to the caller's builder and returns its whole content, including any earlier
 * text.
 */
package app.support.text.builders;

public final class StringConcat {

	public static String concat(final StringBuilder builder, final String first, final String second) {
		return builder.append(first).append(second).toString();
	}
}
