/*
 * A Form subclass that adds nothing to the shared sizes and divisions.
 */
package app.core.sdk.api.forms.types;

public class CylinderForm extends Form {
}
