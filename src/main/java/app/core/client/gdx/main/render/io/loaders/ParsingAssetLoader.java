/*
 * Adapts libGDX's asynchronous asset loader to the app's parsers. ContentLoader reads a file's
 * content with readContent, then passes it to the parser as a DelegateDescriptor together with the
 * file name, type and parameters. libGDX calls loadAsync and then loadSync for each asset. An
 * asynchronous loader reads in loadAsync and keeps the result in a field until loadSync, while a
 * synchronous loader does the reading in loadSync.
 */
package app.core.client.gdx.main.render.io.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.core.sdk.api.assets.descriptors.DelegateDescriptor;
import app.core.sdk.api.io.params.LoadParameters;
import app.core.sdk.api.io.parsers.AssetParser;

public abstract class ParsingAssetLoader extends AsynchronousAssetLoader {

	public final AssetParser parser;

	public ParsingAssetLoader(final FileHandleResolver resolver, final AssetParser parser) {
		super(resolver);
		this.parser = parser;
	}

	@Override
	public Array getDependencies(final String fileName, final FileHandle file, final AssetLoaderParameters parameter) {
		// Returning null tells libGDX this asset has no dependencies, so nothing else is loaded
		// before it.
		return null;
	}

	public abstract static class ContentLoader extends ParsingAssetLoader {

		public final Class type;

		public final LoadParameters parameters;

		public final boolean synchronous;

		/**
		 * Holds the content read in loadAsync until loadSync picks it up; it is a single field, so
		 * it keeps only the most recent read.
		 */
		private Object content;

		public ContentLoader(final FileHandleResolver resolver, final Class type, final AssetParser parser,
				final LoadParameters parameters, final boolean synchronous) {
			super(resolver, parser);
			this.type = type;
			this.parameters = parameters;
			this.synchronous = synchronous;
		}

		public abstract Object readContent(FileHandle fileHandle, LoadParameters parameters);

		private LoadParameters parameters(final AssetLoaderParameters parameter) {
			// Assumes libGDX passes a DescriptorParameters; any other parameter type throws
			// ClassCastException.
			final LoadParameters given = parameter == null ? null : ((DescriptorParameters) parameter).parameters;
			// Falls back to the loader's own parameters when none are given or when the given ones
			// carry null.
			return given == null ? this.parameters : given;
		}

		@Override
		public void loadAsync(final AssetManager manager, final String fileName, final FileHandle file,
				final AssetLoaderParameters parameter) {
			// Asynchronous loaders read the file here, on the manager's loader thread.
			if (!this.synchronous) {
				this.content = this.readContent(file, this.parameters(parameter));
			}
		}

		@Override
		public Object loadSync(final AssetManager manager, final String fileName, final FileHandle file,
				final AssetLoaderParameters parameter) {
			final LoadParameters parameters = this.parameters(parameter);
			// libGDX runs loadSync on the rendering thread, so synchronous loaders read the file
			// there.
			final Object content = this.synchronous ? this.readContent(file, parameters) : this.content;
			// Cleared so the content is not kept after parsing or handed on to the next asset.
			this.content = null;
			// Whatever the parser returns becomes the loaded asset.
			return this.parser.parse(new DelegateDescriptor(fileName, this.type, parameters, content), null);
		}
	}
}
