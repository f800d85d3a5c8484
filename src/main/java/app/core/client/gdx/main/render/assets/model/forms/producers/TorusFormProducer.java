/*
 * Builds a torus vertex by vertex. It lays out divisions + 1 rings with divisions + 1 vertices
 * each, so that every ring repeats its first vertex at the end. Each vertex after the first row
 * and column closes a quad with neighbors that were already added.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.TorusForm;

public class TorusFormProducer implements AssetManagerWrapper.ModelProducer<TorusForm> {

	@Override
	public void build(final TorusForm form, final ModelBuilder modelBuilder) {
		final MeshPartBuilder part = BoxFormProducer.part(modelBuilder, "torus");
		final Vector3 position = new Vector3(), normal = new Vector3();
		// Rings of divisions + 1 vertices around the tube, width across and height thick.
		for (int i = 0; i <= form.divisions; i++) {
			// u is the angle around the torus's vertical axis.
			final float u = MathUtils.PI2 * i / form.divisions;
			for (int j = 0; j <= form.divisions; j++) {
				// v is the angle around the tube.
				final float v = MathUtils.PI2 * j / form.divisions;
				// The unit normal pointing out of the tube at (u, v).
				normal.set(MathUtils.cos(v) * MathUtils.cos(u), MathUtils.sin(v), MathUtils.cos(v) * MathUtils.sin(u));
				// The tube's center lies at radius (width - height) / 2 and is pushed out along
				// the normal by height / 2. For example, width 4 and height 1 give a center radius
				// of 1.5 and an outer edge of 2, so the torus spans width across.
				position.set(MathUtils.cos(u), 0, MathUtils.sin(u)).scl((form.width - form.height) / 2).mulAdd(normal, form.height / 2);
				final short index = part.vertex(position, normal, null, null);
				// Each row holds divisions + 1 vertices, so index - divisions - 1 is the same
				// vertex in the previous ring, index - divisions - 2 is its predecessor, and index
				// - 1 is the previous vertex in this ring.
				if (i > 0 && j > 0) {
					part.rect((short) (index - form.divisions - 2), (short) (index - 1), index, (short) (index - form.divisions - 1));
				}
			}
		}
	}
}
