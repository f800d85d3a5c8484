/*
 * Implements VideoService with an empty body and adds no members.
 */
package app.core.client.gdx.main.render.services;

import app.core.sdk.api.services.platform.media.VideoService;

public class GdxVideoService implements VideoService {
}
