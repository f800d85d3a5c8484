/*
 * Plain mutable input settings: all POIs and a horizontal toolbar by default, ungrouped, without
 * alternate POIs.
 */
package app.poi.selection;

/**
 * How a furniture takes input: which POIs it shows and which toolbar.
 */
public class InputController {

	public enum PoiMode {
		NO_UI,
		ACCESSORIES,
		SHADES,
		ALL_POI,
		ONLY_ACCESSORY_POI,
		ONLY_SHADE_POI
	}

	public enum ToolbarMode {
		NO_TOOLBAR,
		ONLY_DELETE,
		HORIZONTAL
	}

	public PoiMode poiMode = PoiMode.ALL_POI;
	public ToolbarMode toolbarMode = ToolbarMode.HORIZONTAL;
	public boolean useAlternatePois;
	public boolean grouped;

	public boolean isGrouped() {
		return grouped;
	}
}
