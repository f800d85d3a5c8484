package app.core.visual.gdx.engine.poi.scene;

import app.collections.ObjectList;
import furniture.objects.Accessory2;
import furniture.objects.Furniture2;

import java.util.Map;

public interface SelectionListener {

	void onAccessoryAdded(Accessory2 accessory);

	void onAccessoryRemoved(Furniture2 object, Accessory2 accessory, boolean wasVisible);

	void onAccessoriesChanged(Map<Furniture2, ObjectList<Accessory2>> accessories);
}
