/*
 * Builds a cylinder from the form's width, height, depth and divisions, passed unchanged to the
 * part that BoxFormProducer.part opens.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.CylinderForm;

public class CylinderFormProducer implements AssetManagerWrapper.ModelProducer<CylinderForm> {

	@Override
	public void build(final CylinderForm form, final ModelBuilder modelBuilder) {
		BoxFormProducer.part(modelBuilder, "cylinder").cylinder(form.width, form.height, form.depth, form.divisions);
	}
}
