/*
 * One static switch shared by all readers, on by default.
 */
package app.poi.selection;

public final class OcclusionSettings {

	public static boolean enabled = true;
}
