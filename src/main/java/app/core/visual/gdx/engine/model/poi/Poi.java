/*
 * Holds one point of interest on a furniture: its name and id from the entry or zone it was built
 * from, its anchor and zone lists, the accessory it holds and a type that follows that accessory.
 * State is kept twice: state always takes the latest value, while baseState ignores POI_FOCUS and
 * so keeps the state underneath a focus.
 */
package app.core.visual.gdx.engine.model.poi;

import app.client.engine.core.pois.PoiEntry;
import app.collections.ObjectList;
import app.math.linear.vector.Vector;
import app.poi.selection.InputController.PoiMode;
import app.poi.selection.PoiSelector.PoiState;
import furniture.objects.SceneAccessory;
import furniture.objects.SceneFurniture;

import java.util.ArrayList;
import java.util.List;

/**
 * A point of interest of a furniture: a slot for an accessory, a zone to shade, or both.
 */
public class Poi extends PoiMarker {

	// PoiSelector.refreshSelection switches on it: ADD_ACCESSORY an empty slot, CONFIG a slot to replace, SHADE a shade.
	public enum Type {
		ADD_ACCESSORY,
		CONFIG,
		SHADE
	}

	public Type type = Type.ADD_ACCESSORY;
	public PoiState baseState = PoiState.POI_VISIBLE;
	public SceneAccessory accessory;
	public String poiId;
	public String category;
	public final ObjectList<String> zoneIds = new ObjectList<>(4);
	public final ObjectList<String> variants = new ObjectList<>(4);
	public final List<String> anchorNames = new ArrayList<>();
	public final List<Long> anchorIds = new ArrayList<>();
	public Vector initialPosition;
	public boolean isShade;
	public boolean isAlternate;
	public boolean selectable = true;
	public boolean reachable = true;
	public boolean useAnchorsAsZones;
	public boolean fromZone;
	public int mode;

	public Poi(PoiEntry entry, SceneFurniture parent) {
		super(parent);
		setName(entry.name);
		poiId = entry.name;
		category = entry.category;
		// Anchor names are added into this POI's own list, so later changes to the entry's list do
		// not show here.
		anchorNames.addAll(entry.anchorNames);
		zoneIds.addAll(entry.zoneIds);
		isShade = entry.isShade;
		isAlternate = entry.isAlternate;
	}

	/**
	 * Builds a shade POI from a single zone: name, id and only zone id are all the zone string,
	 * and with no anchor names isStandalone returns true.
	 */
	public Poi(String zone, SceneFurniture parent) {
		super(parent);
		setName(zone);
		poiId = zone;
		zoneIds.add(zone);
		isShade = true;
	}

	public boolean hasAccessory() {
		return accessory != null;
	}

	/**
	 * Only anchor names count; anchorIds are not consulted.
	 */
	public boolean isStandalone() {
		return anchorNames.isEmpty();
	}

	/**
	 * Depends only on zone ids, not on the isShade flag.
	 */
	public boolean hasShadeModel() {
		return !zoneIds.isEmpty();
	}

	public void setState(PoiState state) {
		// Example: setState(POI_VISIBLE) then setState(POI_FOCUS) leaves state POI_FOCUS and
		// baseState POI_VISIBLE.
		if (state != PoiState.POI_FOCUS) {
			baseState = state;
		}
		this.state = state;
	}

	public void setType(Type type) {
		this.type = type;
	}

	// Links the POI to the accessory now on its slot (null when the slot was emptied); no other POI keeps that accessory.
	public static void updateLink(Poi poi, SceneAccessory accessory, ObjectList<Poi> pois, PoiMode mode) {
		for (Poi other : pois) {
			// A null accessory skips the clearing, so emptying one slot leaves other POIs alone;
			// poi itself may be cleared here but is set again just below.
			if (accessory != null && other.accessory == accessory) {
				other.accessory = null;
				other.setType(Type.ADD_ACCESSORY);
			}
		}
		poi.accessory = accessory;
		// Moving accessory A from p1 to p2 outside ONLY_SHADE_POI leaves p1 empty as ADD_ACCESSORY
		// and p2 holding A as CONFIG.
		poi.setType(accessory == null ? Type.ADD_ACCESSORY : mode == PoiMode.ONLY_SHADE_POI ? Type.SHADE : Type.CONFIG);
	}
}
