/*
 * Implements ModelService and adds nothing of its own.
 */
package app.core.client.gdx.main.render.assets.model.forms;

import app.core.sdk.api.assets.model.services.ModelService;

public class DefaultModelService implements ModelService {
}
