/*
 * Builds a sphere sized by width, height and depth, using the form's divisions for both the
 * segments around and the segments from top to bottom.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.SphereForm;

public class SphereFormProducer implements AssetManagerWrapper.ModelProducer<SphereForm> {

	@Override
	public void build(final SphereForm form, final ModelBuilder modelBuilder) {
		BoxFormProducer.part(modelBuilder, "sphere")
				.sphere(form.width, form.height, form.depth, form.divisions, form.divisions);
	}
}
