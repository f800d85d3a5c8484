/*
 * Turns a MeshShape's vertex and index arrays into a triangle part that has positions only.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.io.shapes.MeshShape;

public class MeshShapeProducer implements AssetManagerWrapper.ModelProducer<MeshShape> {

	@Override
	public void build(final MeshShape form, final ModelBuilder modelBuilder) {
		// With only the position attribute, each vertex is three floats and each triangle takes
		// three indices; the mesh carries no normals.
		modelBuilder.part("mesh", GL20.GL_TRIANGLES, Usage.Position, new Material()).addMesh(form.vertices, form.indices);
	}
}
