/*
 * Holds a mutable static DEBUG switch that starts false and that any code may change.
 */
package app.core.visual.gdx.engine.config;

public final class BuildFlags {

	public static boolean DEBUG = false;
}
