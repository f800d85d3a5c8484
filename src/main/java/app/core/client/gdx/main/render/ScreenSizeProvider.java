package app.core.client.gdx.main.render;

import com.badlogic.gdx.Gdx;

import app.core.sdk.api.services.ScreenSize;

/**
 * Reports the current screen size, never below one pixel.
 */
public class ScreenSizeProvider implements ScreenSize {

	@Override
	public float getWidth() {
		// A zero size becomes 1, so callers can divide by it safely.
		return Math.max(Gdx.graphics.getWidth(), 1F);
	}
	
	@Override
	public float getHeight() {
		return Math.max(Gdx.graphics.getHeight(), 1F);
	}
}
