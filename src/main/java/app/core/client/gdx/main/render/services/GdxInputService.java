/*
 * Implements InputService with an empty body and adds no members.
 */
package app.core.client.gdx.main.render.services;

import app.core.sdk.api.services.platform.input.InputService;

public class GdxInputService implements InputService {
}
