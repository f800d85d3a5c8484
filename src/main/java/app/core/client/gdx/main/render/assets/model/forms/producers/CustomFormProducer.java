/*
 * Lets the form's own code build the model: the producer hands the ModelBuilder to the form's
 * consumer and adds nothing itself.
 */
package app.core.client.gdx.main.render.assets.model.forms.producers;

import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import java.util.function.Consumer;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.forms.types.Form;

public class CustomFormProducer implements AssetManagerWrapper.ModelProducer<CustomFormProducer.CustomForm> {

	@Override
	public void build(final CustomFormProducer.CustomForm form, final ModelBuilder modelBuilder) {
		// The consumer must open its own parts on the builder; a null consumer makes build throw.
		form.parts.accept(modelBuilder);
	}

	// A form whose parts are added by the caller's own code.
	public static class CustomForm extends Form {

		/**
		 * Set once at construction and called again on every build.
		 */
		public final Consumer<ModelBuilder> parts;

		public CustomForm(final Consumer<ModelBuilder> parts) {
			this.parts = parts;
		}
	}
}
