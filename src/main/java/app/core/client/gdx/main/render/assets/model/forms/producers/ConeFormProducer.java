/*
 * Builds a cone from the form's width, height, depth and divisions, passed unchanged to a triangle
 * part that has positions and normals.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.ConeForm;

public class ConeFormProducer implements AssetManagerWrapper.ModelProducer<ConeForm> {

	@Override
	public void build(final ConeForm form, final ModelBuilder modelBuilder) {
		BoxFormProducer.part(modelBuilder, "cone").cone(form.width, form.height, form.depth, form.divisions);
	}
}
