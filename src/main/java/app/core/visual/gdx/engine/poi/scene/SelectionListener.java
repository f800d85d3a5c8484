/*
 * Callbacks that Scene makes on accessory changes: one per added or removed accessory, and a map
 * from each furniture to the accessories an addition displaced.
 */
package app.core.visual.gdx.engine.poi.scene;

import app.collections.ObjectList;
import furniture.objects.SceneAccessory;
import furniture.objects.SceneFurniture;

import java.util.Map;

public interface SelectionListener {

	void onAccessoryAdded(SceneAccessory accessory);

	void onAccessoryRemoved(SceneFurniture object, SceneAccessory accessory, boolean wasVisible);

	void onAccessoriesChanged(Map<SceneFurniture, ObjectList<SceneAccessory>> accessories);
}
