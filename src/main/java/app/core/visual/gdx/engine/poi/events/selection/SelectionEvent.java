/*
 * Describes one selection made in the scene: the POI's zones, variants, name, category, position
 * and rotation, plus the accessory and furniture ids, the POI id and the kind of selection. The
 * full constructor keeps the given lists, vector and quaternion by reference, so the event shares
 * them with whoever built it.
 */
package app.core.visual.gdx.engine.poi.events.selection;

import app.collections.ObjectList;
import app.core.visual.gdx.engine.model.poi.Poi;
import app.math.linear.quaternion.Quaternion;
import app.math.linear.vector.Vector;

public class SelectionEvent {

	public final ObjectList<String> zoneIds;
	public final ObjectList<String> variants;
	public final String name;
	public final long accessoryId;
	public final long furnitureId;
	public final String poiId;
	public final String category;
	public final Vector position;
	public final Quaternion rotation;
	public final SelectionEventType type;

	public SelectionEvent(ObjectList<String> zoneIds, ObjectList<String> variants, String name, long accessoryId, long furnitureId,
			String poiId, String category, Vector position, Quaternion rotation, SelectionEventType type) {
		this.zoneIds = zoneIds;
		this.variants = variants;
		this.name = name;
		this.accessoryId = accessoryId;
		this.furnitureId = furnitureId;
		this.poiId = poiId;
		this.category = category;
		this.position = position;
		this.rotation = rotation;
		this.type = type;
	}

	/**
	 * The ids and the type come from the caller, not from the POI, so the event reports the poiId
	 * given here.
	 */
	public SelectionEvent(Poi poi, long accessoryId, long furnitureId, String poiId, SelectionEventType type) {
		this(poi.zoneIds, poi.variants, poi.getName(), accessoryId, furnitureId, poiId, poi.category, poi.getPosition(), poi.getRotation(), type);
	}
}
