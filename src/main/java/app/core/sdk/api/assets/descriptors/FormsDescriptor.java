/*
 * Describes a model asset built from a list of forms; its type is ModelAsset.class whatever the
 * forms are.
 */
package app.core.sdk.api.assets.descriptors;

import app.core.sdk.api.assets.model.ModelAsset;
import app.core.sdk.api.forms.types.Form;

public class FormsDescriptor extends AssetDescriptor {

	public final Iterable<Form> forms;

	public FormsDescriptor(final String fileName, final Iterable<Form> forms) {
		super(fileName, ModelAsset.class);
		this.forms = forms;
	}
}
