/*
 * Builds a capsule whose radius is half the form's width, so the width sets the full diameter;
 * height and divisions are passed straight through.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.CapsuleForm;

public class CapsuleFormProducer implements AssetManagerWrapper.ModelProducer<CapsuleForm> {

	@Override
	public void build(final CapsuleForm form, final ModelBuilder modelBuilder) {
		BoxFormProducer.part(modelBuilder, "capsule").capsule(form.width / 2, form.height, form.divisions);
	}
}
