/*
 * Base for shape forms: unit width, height and depth, and 16 divisions by default.
 */
package app.core.sdk.api.forms.types;

public abstract class Form {

	public float width = 1, height = 1, depth = 1;

	public int divisions = 16;
}
