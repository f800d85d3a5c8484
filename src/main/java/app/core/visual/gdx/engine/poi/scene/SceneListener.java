/*
 * Callbacks for a scene listener. Scene sends onObjectAdded, onObjectRemoved and update, and the
 * viewer calls the lifecycle ones, with init before onStart at creation.
 */
package app.core.visual.gdx.engine.poi.scene;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;

public interface SceneListener {

	void init();

	void onStart();

	void update();

	void onObjectAdded(ComposedObj object);

	void onObjectRemoved(ComposedObj object);

	void onRender();

	void onPause();

	void onResume();

	void onStop();

	void onDispose();

	void onModeChanged(boolean state);

	void resize(int width, int height);
}
