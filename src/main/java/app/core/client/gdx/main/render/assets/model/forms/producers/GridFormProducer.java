/*
 * Draws a flat grid of lines on the y = 0 plane, centered on the origin, with divisions + 1 lines
 * in each direction.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.PlaneForm;

public class GridFormProducer implements AssetManagerWrapper.ModelProducer<PlaneForm.Grid> {

	@Override
	public void build(final PlaneForm.Grid form, final ModelBuilder modelBuilder) {
		// A line part with positions only, so the grid carries no normals.
		final MeshPartBuilder lines = modelBuilder.part("grid", GL20.GL_LINES, Usage.Position, new Material());
		final float x = form.width / 2, z = form.depth / 2;
		for (int i = 0; i <= form.divisions; i++) {
			// t runs from 0 to 1; with 4 divisions it takes 0, 0.25, 0.5, 0.75 and 1, which puts
			// lines on both edges and three in between.
			final float t = (float) i / form.divisions;
			// A line running along z at x = -width/2 + t × width.
			lines.line(-x + t * form.width, 0, -z, -x + t * form.width, 0, z);
			// A line running along x at z = -depth/2 + t × depth.
			lines.line(-x, 0, -z + t * form.depth, x, 0, -z + t * form.depth);
		}
	}
}
