/*
 * A Form subclass with no additions; its nested Grid extends it likewise.
 */
package app.core.sdk.api.forms.types;

public class PlaneForm extends Form {

	public static class Grid extends PlaneForm {
	}
}
