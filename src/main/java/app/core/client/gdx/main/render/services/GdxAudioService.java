/*
 * Implements AudioService with an empty body and adds no members of its own.
 */
package app.core.client.gdx.main.render.services;

import app.core.sdk.api.services.platform.media.AudioService;

public class GdxAudioService implements AudioService {
}
