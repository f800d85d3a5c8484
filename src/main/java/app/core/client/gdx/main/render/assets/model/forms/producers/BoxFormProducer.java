/*
 * Builds a box mesh from the form's width, height and depth. The static part helper here is also
 * used by the other shape producers.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.BoxForm;

public class BoxFormProducer implements AssetManagerWrapper.ModelProducer<BoxForm> {

	@Override
	public void build(final BoxForm form, final ModelBuilder modelBuilder) {
		// box centers the box on the origin.
		BoxFormProducer.part(modelBuilder, "box").box(form.width, form.height, form.depth);
	}

	/**
	 * Opens a triangle part with position and normal attributes and a fresh Material; the caller
	 * then adds geometry to the returned builder.
	 */
	static MeshPartBuilder part(final ModelBuilder modelBuilder, final String id) {
		return modelBuilder.part(id, GL20.GL_TRIANGLES, Usage.Position | Usage.Normal, new Material());
	}
}
