/*
 * Implements GestureService with an empty body and adds no members.
 */
package app.core.client.gdx.main.render.services;

import app.core.sdk.api.services.platform.input.GestureService;

public class GdxGestureService implements GestureService {
}
