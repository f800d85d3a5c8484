/*
 * A Form given by raw arrays stored by reference; the inherited sizes and divisions keep their
 * defaults.
 */
package app.core.sdk.api.io.shapes;

import app.core.sdk.api.forms.types.Form;

// A form given as positions (x, y, z per vertex) and triangle indices.
public class MeshShape extends Form {

	public final float[] vertices;

	public final short[] indices;

	public MeshShape(final float[] vertices, final short[] indices) {
		this.vertices = vertices;
		this.indices = indices;
	}
}
