/*
 * Creates a view object; the returned type is left as Object.
 */
package app.core.sdk.api.services.factories;

public interface ViewFactory {
	Object create();
}
