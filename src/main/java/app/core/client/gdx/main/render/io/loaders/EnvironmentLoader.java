/*
 * Registers Environment as the loaded type with a parse step that wraps the descriptor's source in
 * a new Environment, passing on the given EnvParameters and the synchronous choice.
 */
package app.core.client.gdx.main.render.io.loaders;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import java.nio.ByteBuffer;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.assets.environment.Environment;
import app.core.sdk.api.io.params.EnvParameters;

public class EnvironmentLoader extends AssetManagerWrapper.ByteBufferLoader {

	public EnvironmentLoader(final FileHandleResolver resolver, final EnvParameters parameters, final boolean synchronous) {
		// The source is cast to ByteBuffer, so any other kind of source throws ClassCastException.
		super(resolver, Environment.class,
				(descriptor, tracker) -> new Environment((ByteBuffer) descriptor.source), parameters, synchronous);
	}
}
