/*
 * Reports a screen's width and height as floats through two getters.
 */
package app.core.sdk.api.services;

public interface ScreenSize {
	float getWidth();

	float getHeight();
}
