/*
 * Adapts a libGDX AssetManager to the AssetService interface, with one tracked manager per
 * instance. The constructor registers a loader for each asset type and file suffix, plus a
 * producer for each form class. load then takes one of three routes: a delegate descriptor with a
 * source is parsed directly by the registered loader's parser, other native descriptors are queued
 * in libGDX and loaded to completion, and forms descriptors are built into a model with a
 * ModelBuilder. Each route stores the asset in the manager, and load reads it back with get. The
 * two subclasses differ in file resolver and in whether loaders run synchronously.
 */
package app.core.client.gdx.main.render.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import app.core.client.gdx.main.render.assets.model.BuiltModel;
import app.core.client.gdx.main.render.assets.model.forms.producers.BoxFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.CapsuleFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.ConeFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.CustomFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.CylinderFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.GridFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.MeshShapeProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.PlaneFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.SphereFormProducer;
import app.core.client.gdx.main.render.assets.model.forms.producers.TorusFormProducer;
import app.core.client.gdx.main.render.assets.runtime.tracking.AssetTracker;
import app.core.client.gdx.main.render.io.loaders.DescriptorParameters;
import app.core.client.gdx.main.render.io.loaders.EnvironmentLoader;
import app.core.client.gdx.main.render.io.loaders.ImageLoader;
import app.core.client.gdx.main.render.io.loaders.ImageSourceLoader;
import app.core.client.gdx.main.render.io.loaders.ParamsLoader;
import app.core.client.gdx.main.render.io.loaders.ParsingAssetLoader;
import app.core.client.gdx.main.render.io.loaders.TransferableModelLoader;
import app.core.client.gdx.main.render.io.loaders.factories.ModelAssetFactory;
import app.core.client.gdx.main.render.io.loaders.factories.SceneAssetFactory;
import app.core.client.gdx.main.render.io.loaders.models.GltfModelLoader;
import app.core.client.gdx.main.render.io.loaders.models.I3dbModelLoader;
import app.core.client.gdx.main.render.io.loaders.models.LegacyModelLoader;
import app.core.sdk.api.assets.Asset;
import app.core.sdk.api.assets.AssetService;
import app.core.sdk.api.assets.DelegatingAssetService;
import app.core.sdk.api.assets.descriptors.AssetDescriptor;
import app.core.sdk.api.assets.descriptors.DelegateDescriptor;
import app.core.sdk.api.assets.descriptors.FormsDescriptor;
import app.core.sdk.api.assets.descriptors.NativeDescriptor;
import app.core.sdk.api.assets.environment.Environment;
import app.core.sdk.api.assets.image.ImageAsset;
import app.core.sdk.api.assets.model.ModelAsset;
import app.core.sdk.api.assets.params.ParamsAsset;
import app.core.sdk.api.assets.scene.SceneAsset;
import app.core.sdk.api.forms.types.BoxForm;
import app.core.sdk.api.forms.types.CapsuleForm;
import app.core.sdk.api.forms.types.ConeForm;
import app.core.sdk.api.forms.types.CylinderForm;
import app.core.sdk.api.forms.types.Form;
import app.core.sdk.api.forms.types.PlaneForm;
import app.core.sdk.api.forms.types.SphereForm;
import app.core.sdk.api.forms.types.TorusForm;
import app.core.sdk.api.io.params.EnvParameters;
import app.core.sdk.api.io.params.G3djParameters;
import app.core.sdk.api.io.params.GltfParameters;
import app.core.sdk.api.io.params.LoadParameters;
import app.core.sdk.api.io.params.ObjParameters;
import app.core.sdk.api.io.parsers.AssetParser;
import app.core.sdk.api.io.parsers.G3djModelParser;
import app.core.sdk.api.io.parsers.G3djSceneParser;
import app.core.sdk.api.io.parsers.GlbModelParser;
import app.core.sdk.api.io.parsers.GlbSceneParser;
import app.core.sdk.api.io.parsers.GltfSceneParser;
import app.core.sdk.api.io.parsers.ObjModelParser;
import app.core.sdk.api.io.parsers.transfer.TransferableModel;
import app.core.sdk.api.io.shapes.MeshShape;
import app.support.text.builders.StringConcat;

import java.util.HashMap;

/**
 * Asset service backed by a libgdx asset manager. Registers the loaders for the supported
 * file formats and builds models from form descriptors.
 */
public abstract class AssetManagerWrapper implements AssetService {

	/**
	 * Holds every loaded asset and its reference count; created with the same resolver that is
	 * passed to each loader below.
	 */
	public AssetManagerWrapper.TrackedAssetManager assetManager;

	/**
	 * Keyed by the exact runtime class of a form, because load looks producers up with getClass();
	 * a form class without its own entry is not matched by a superclass's producer.
	 */
	public final HashMap<Class<? extends Form>,
			AssetManagerWrapper.ModelProducer> modelBuilders = new HashMap<>();

	public AssetManagerWrapper(final com.badlogic.gdx.assets.loaders.FileHandleResolver fileHandlerResolver) {
		super();
		this.assetManager = new AssetManagerWrapper.TrackedAssetManager(fileHandlerResolver);
		// isSynchronous runs from this constructor, before subclass fields are initialised, so
		// implementations must answer without their own state; both shown here return constants.
		final boolean useSynchronousLoading = this.isSynchronous();

		// libGDX picks a loader by asset type and file suffix, so .g3dj maps to different loaders
		// for ModelAsset, TransferableModel, SceneAsset and ParamsAsset; the type in the request
		// decides which one runs.
		this.assetManager.setLoader(
				ModelAsset.class,
				".g3dj",
				new AssetManagerWrapper.StringAssetLoader<>(
						fileHandlerResolver,
						ModelAsset.class,
						new G3djModelParser(new ModelAssetFactory()),
						new G3djParameters<>(""),
						this.isSynchronous()
				)
		);
		this.assetManager.setLoader(
				ModelAsset.class,
				".gltf",
				new GltfModelLoader(
						fileHandlerResolver,
						useSynchronousLoading
				)
		);
		// GLB is a binary container, so it goes through ByteBufferLoader, while the text formats
		// go through StringAssetLoader.
		this.assetManager.setLoader(
				ModelAsset.class,
				".glb", new AssetManagerWrapper.ByteBufferLoader<>(
						fileHandlerResolver,
						ModelAsset.class,
						new GlbModelParser(new ModelAssetFactory()),
						new GltfParameters<>(""),
						useSynchronousLoading
				)
		);
		this.assetManager.setLoader(
				ModelAsset.class,
				".obj",
				new AssetManagerWrapper.StringAssetLoader<>(
						fileHandlerResolver,
						ModelAsset.class,
						new ObjModelParser(new ModelAssetFactory()),
						new ObjParameters(),
						useSynchronousLoading
				)
		);

		// Two suffixes use the legacy loader class, each with its own instance.
		this.assetManager.setLoader(
				ModelAsset.class,
				".3dx",
				new LegacyModelLoader(
						fileHandlerResolver,
						useSynchronousLoading
				)
		);

		this.assetManager.setLoader(
				ModelAsset.class,
				".bm3",
				new LegacyModelLoader(
						fileHandlerResolver,
						useSynchronousLoading
				)
		);
		this.assetManager.setLoader(
				ModelAsset.class,
				".i3db",
				new I3dbModelLoader(
						fileHandlerResolver,
						useSynchronousLoading
				)
		);

		this.assetManager.setLoader(
				TransferableModel.class,
				".g3dj",
				new TransferableModelLoader(
						fileHandlerResolver,
						useSynchronousLoading
				)
		);

			this.assetManager.setLoader(
					SceneAsset.class,
					".g3dj",
					new AssetManagerWrapper.StringAssetLoader<>(
							fileHandlerResolver,
							SceneAsset.class,
							new G3djSceneParser(new SceneAssetFactory()),
							new G3djParameters<>(""),
							useSynchronousLoading
					)
			);

			this.assetManager.setLoader(
					SceneAsset.class,
					".gltf",
					new AssetManagerWrapper.StringAssetLoader<>(
							fileHandlerResolver,
							SceneAsset.class,
							new GltfSceneParser(new SceneAssetFactory()),
							new GltfParameters<>(""),
							useSynchronousLoading
					)
			);

			this.assetManager.setLoader(
					SceneAsset.class,
					".glb",
					new AssetManagerWrapper.ByteBufferLoader<>(
							fileHandlerResolver,
							SceneAsset.class,
							new GlbSceneParser(new SceneAssetFactory()),
							new GltfParameters<>(""),
							useSynchronousLoading
					)
			);

			this.assetManager.setLoader(
					ParamsAsset.class,
					".g3dj",
					new ParamsLoader(
							fileHandlerResolver,
							useSynchronousLoading
					)
			);
			this.assetManager.setLoader(
					ParamsAsset.class,
					".param",
					new ParamsLoader(
							fileHandlerResolver,
							useSynchronousLoading
					)
			);
			// Registered without a suffix, this loader serves every file requested as ImageAsset,
			// whatever its extension; the same holds for ImageAsset.Source below.
			this.assetManager.setLoader(
					ImageAsset.class,
					new ImageLoader(
							fileHandlerResolver,
							useSynchronousLoading
					)
			);

			this.assetManager.setLoader(
					ImageAsset.Source.class,
					new ImageSourceLoader(
							fileHandlerResolver,
							useSynchronousLoading
					)
			);
			this.assetManager.setLoader(
					Environment.class,
					".env",
					new EnvironmentLoader(
							fileHandlerResolver,
							new EnvParameters(""),
							useSynchronousLoading
					)
			);

		// One producer per supported form class; a forms descriptor may mix any of them, and each
		// is applied in turn to one ModelBuilder.
		this.modelBuilders.put(SphereForm.class, new SphereFormProducer());
		this.modelBuilders.put(CustomFormProducer.CustomForm.class, new CustomFormProducer());
		this.modelBuilders.put(ConeForm.class, new ConeFormProducer());
		this.modelBuilders.put(CylinderForm.class, new CylinderFormProducer());
		this.modelBuilders.put(CapsuleForm.class, new CapsuleFormProducer());
		this.modelBuilders.put(BoxForm.class, new BoxFormProducer());
		this.modelBuilders.put(PlaneForm.class, new PlaneFormProducer());
		this.modelBuilders.put(PlaneForm.Grid.class, new GridFormProducer());
		this.modelBuilders.put(TorusForm.class, new TorusFormProducer());
		this.modelBuilders.put(MeshShape.class, new MeshShapeProducer());
	}

	/**
	 * Advances libGDX's queue of pending loads; load waits for its own request with finishLoading,
	 * so it does not depend on this being called.
	 */
	@Override
	public void update() {
		this.assetManager.update();
	}

	/**
	 * Loads the described asset, or takes another reference if it is already loaded.
	 * Form descriptors are built into a model instead of being read from a file.
	 */
	@Override
	@SuppressWarnings ("unchecked")
	public <C extends Asset> C load(final AssetDescriptor assetDescriptor) {
		// Runtime failures from all three loading routes land in the catch below and are rethrown
		// as an AssetException, so callers see one exception family.
		try {

			if (assetDescriptor instanceof NativeDescriptor) {
				// A delegate descriptor carrying a source is parsed in memory; one whose source is
				// null falls through to the file-based route in the else branch.
				if (assetDescriptor instanceof DelegateDescriptor
						&& ((DelegateDescriptor) assetDescriptor).source != null) {

						// An asset already held only gains a reference, on itself and recursively
						// on its dependencies, instead of being parsed again.
						if (this.assetManager.contains(assetDescriptor.fileName, assetDescriptor.type)) {
							this.assetManager.incrementReferenceCounts(assetDescriptor.fileName);
						} else {
							final DelegateDescriptor delegateDescriptor
									= (DelegateDescriptor) assetDescriptor;
							// The loader is used only for its parser; if getLoader finds none or
							// it is not a ParsingAssetLoader, nothing is added, the get at the end
							// throws and NotFound is raised.
							final com.badlogic.gdx.assets.loaders.AssetLoader rawLoader
									= this.assetManager.getLoader(
											assetDescriptor.type, delegateDescriptor.fileName);

							if (rawLoader instanceof ParsingAssetLoader) {

								final ParsingAssetLoader assignableLoader
										= (ParsingAssetLoader) rawLoader;

								final AssetTracker assetTracker =
										new AssetTracker(this);

								final Asset asset =
										(Asset) assignableLoader.parser
												.parse(
														delegateDescriptor,
														assetTracker
												);

								// Stored by file name and type so a later load takes the contains
								// branch and unload can release it by reference count.
								this.assetManager.addAsset(
										delegateDescriptor.fileName,
										delegateDescriptor.type,
										asset
								);
							}
						}
					}
				else {
					final NativeDescriptor nativeDescriptor
							= (NativeDescriptor) assetDescriptor;
					this.assetManager.load(
							nativeDescriptor.fileName,
							nativeDescriptor.type,
							new DescriptorParameters(
									nativeDescriptor.parameters
							)
					);
					// finishLoading blocks until the whole libGDX queue, not just this asset, is
					// loaded, so the get below finds it; loader failures surface here as runtime
					// exceptions.
					this.assetManager.finishLoading();
				}
			}
			else if (assetDescriptor instanceof FormsDescriptor) {
				// Same cache check as the delegate route, keyed by file name and the descriptor's
				// type.
				if (this.assetManager.contains(assetDescriptor.fileName, assetDescriptor.type)) {
					this.assetManager.incrementReferenceCounts(assetDescriptor.fileName);
				} else {
					final FormsDescriptor formsDescriptor = (FormsDescriptor) assetDescriptor;

					final com.badlogic.gdx.graphics.g3d.utils.ModelBuilder modelBuilder
							= new com.badlogic.gdx.graphics.g3d.utils.ModelBuilder();

					// begin and end bracket one model: every form adds its parts to the same
					// builder, and end returns the finished libGDX model.
					modelBuilder.begin();
					for (final Form form : formsDescriptor.forms) {
						// A form whose exact class has no producer gets null here, so the call
						// throws a NullPointerException, which the catch reports as LoadFailed.
						this
								.modelBuilders
								.get(form.getClass())
								.build(form, modelBuilder);
					}

					// BuiltModel wraps the libGDX model with a fresh AssetDescriptor made from the
					// forms descriptor.
					final BuiltModel modelAsset
							= new BuiltModel(
									modelBuilder.end(),
									new AssetDescriptor(formsDescriptor),
									false
					);

					// Registered under ModelAsset.class whatever the descriptor's type, so the
					// contains check above and the get below find it when the descriptor asks for
					// ModelAsset.
					this.assetManager.addAsset(
							formsDescriptor.fileName,
							ModelAsset.class,
							modelAsset
					);
				}
			}
		} catch (final RuntimeException runtimeException) {
			// On WebGL a failed image request is reported as NotFound without a cause; every other
			// failure becomes LoadFailed wrapping the original exception.
			if (Gdx.app.getType() == Application.ApplicationType.WebGL
					&& assetDescriptor.type == ImageAsset.class) {
				throw new AssetService.AssetException.NotFound(
						assetDescriptor, null
				);
			}
			else {
				throw new AssetService.AssetException.LoadFailed(
						assetDescriptor, runtimeException
				);
			}
		}

		// A descriptor that is neither native nor forms loads nothing, so get returns only an
		// asset already held, without taking a reference; a missing asset makes libGDX throw,
		// reported as NotFound.
		try {
			return (C) this.assetManager.get(assetDescriptor.fileName, assetDescriptor.type);
		} catch (final com.badlogic.gdx.utils.GdxRuntimeException runtimeException) {
			throw new AssetService.AssetException.NotFound(
					assetDescriptor, runtimeException
			);
		}
	}

	@Override
	public void unload(final AssetDescriptor descriptor) {
		try {
			// Only assets with a positive count are unloaded; libGDX decrements the count and
			// frees the asset at zero. A file name libGDX does not hold makes getReferenceCount
			// throw, and the empty catch turns that into a no-op.
			if (descriptor.fileName != null
					&& this.assetManager.getReferenceCount(descriptor.fileName) > 0) {
				this.assetManager.unload(descriptor.fileName);
			}
		} catch (final com.badlogic.gdx.utils.GdxRuntimeException exception) { }
	}

	@Override
	public void dispose() {
		this.assetManager.dispose();
	}

	public abstract boolean isSynchronous();

	/**
	 * Resolves absolute paths and registers its loaders as asynchronous.
	 */
	public static class AbsoluteAssetManager
			extends AssetManagerWrapper
			implements AssetService.Absolute {

		public AbsoluteAssetManager() {
			super(new com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver());
		}

		@Override
		public boolean isSynchronous() {
			return false;
		}
	}

	/**
	 * Resolves internal application files through a wrapped anonymous AssetManagerWrapper, held as
	 * the delegate, whose loaders run synchronously.
	 */
	public static class InternalAssetManager
			extends DelegatingAssetService<AssetManagerWrapper>
			implements AssetService.Internal {

		public InternalAssetManager() {
			super(new AssetManagerWrapper(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()) {
				@Override
				public boolean isSynchronous() {
					return true;
				}
			});
		}

		@Override
		public String resolvePath(final String resource) {
			// The base path and the resource are joined as they are, with no separator added
			// between them.
			return StringConcat.concat(
					new StringBuilder(),
					AssetService.Paths.basePath,
					resource
			);
		}

		@Override
		public void dispose() {
			// Disposes the wrapped libGDX manager through the delegate, which releases every asset
			// it still holds.
			this.delegate.assetManager.dispose();
		}
	}

	/**
	 * Hands the file content to the parser as a string.
	 */
	public static class StringAssetLoader<DataType extends Asset,
			P extends LoadParameters<DataType>>
			extends ParsingAssetLoader.ContentLoader {

		public StringAssetLoader(
				final com.badlogic.gdx.assets.loaders.FileHandleResolver resolver,
				final Class assetClass,
				final AssetParser parser,
				final LoadParameters parameters,
				final boolean synchronous) {

			super(resolver, assetClass, parser, parameters, synchronous);
		}

		@Override
		public Object readContent(
				final com.badlogic.gdx.files.FileHandle fileHandle,
				final LoadParameters parameters) {

			// Reads the whole file into memory as one string before the parser sees it.
			return fileHandle.readString();
		}
	}

	/**
	 * Hands the file content to the parser as a little endian byte buffer.
	 */
	public static class ByteBufferLoader<DataType extends Asset,
			P extends LoadParameters<DataType>>
			extends ParsingAssetLoader.ContentLoader {

		public ByteBufferLoader(
				final com.badlogic.gdx.assets.loaders.FileHandleResolver resolver,
				final Class assetClass,
				final AssetParser parser,
				final LoadParameters parameters,
				final boolean synchronous) {

			super(resolver, assetClass, parser, parameters, synchronous);
		}

		@Override
		public Object readContent(
				final com.badlogic.gdx.files.FileHandle fileHandle,
				final LoadParameters parameters) {

			// Wraps the bytes without copying and sets little-endian order, the byte order of glTF
			// binary data; for example the bytes 01 00 00 00 then read as the int 1.
			return java.nio.ByteBuffer
					.wrap(fileHandle.readBytes())
					.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		}
	}

	/**
	 * AssetManager that exposes addAsset and adds dependency-wide reference counting for assets
	 * that bypass libGDX's own load queue.
	 */
	public static class TrackedAssetManager
			extends com.badlogic.gdx.assets.AssetManager {

		public TrackedAssetManager(
				final com.badlogic.gdx.assets.loaders.FileHandleResolver resolver) {

			super(resolver);
		}

		// libGDX keeps addAsset protected; load adds parsed and built assets through it.
		@Override
		public <T> void addAsset(final String fileName, final Class<T> type, final T asset) {
			super.addAsset(fileName, type, asset);
		}

		/**
		 * Takes one more reference on the asset and, recursively, on its dependencies.
		 */
		public void incrementReferenceCounts(final String fileName) {
			// The count is raised only for an asset that is held, but dependencies are walked
			// either way; for a model with two textures, one call adds one to the model and one to
			// each texture.
			if (this.contains(fileName)) {
				this.setReferenceCount(fileName, this.getReferenceCount(fileName) + 1);
			}

			// getDependencies returns null when the file has no dependencies, hence the check
			// below.
			final com.badlogic.gdx.utils.Array<String> dependencies
					= this.getDependencies(fileName);

			if (dependencies != null) {
				for (final String dependencyFileName : dependencies) {
					this.incrementReferenceCounts(dependencyFileName);
				}
			}
		}
	}

	/**
	 * Adds the geometry of one form type to the model being built.
	 */
	public interface ModelProducer<F extends Form> {

		/**
		 * Called once per form while the model is begun; load calls end after the last form, so an
		 * implementation only adds its parts.
		 */
		void build(F form, com.badlogic.gdx.graphics.g3d.utils.ModelBuilder modelBuilder);
	}
}
