/*
 * Builds one rectangle on the y = 0 plane, centered on the origin, with width along x, depth along
 * z and a normal pointing up.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.PlaneForm;

public class PlaneFormProducer implements AssetManagerWrapper.ModelProducer<PlaneForm> {

	@Override
	public void build(final PlaneForm form, final ModelBuilder modelBuilder) {
		final float x = form.width / 2, z = form.depth / 2;
		// The corners go (-x, z), (x, z), (x, -z), (-x, -z); for example, width 2 and depth 4 give
		// x = 1 and z = 2.
		BoxFormProducer.part(modelBuilder, "plane").rect(-x, 0, z, x, 0, z, x, 0, -z, -x, 0, -z, 0, 1, 0);
	}
}
