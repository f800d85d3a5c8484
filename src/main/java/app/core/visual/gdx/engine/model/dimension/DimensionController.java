/*
 * Starts hidden and, once attached to a furniture, copies that furniture's world box into its own
 * box. It stores the size in millimetres in measured and fills the label with rounded sizes in the
 * furniture's own unit. show and hide only flip the inherited visible flag. The nested
 * KindSelector and Label only hold the values set on them.
 */
package app.core.visual.gdx.engine.model.dimension;

import com.badlogic.gdx.graphics.Color;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;

import app.core.common.base.geometry.BoundingBox;
import app.math.linear.vector.Vector;
import furniture.objects.DimensionLabel;
import furniture.objects.SceneFurniture;

/**
 * The dimensions shown in the scene: the measured box, its labels and the measured sizes in millimetres.
 */
public class DimensionController extends ComposedObj {

	public enum DimensionKind {
		DIMENSION
	}

	public final BoundingBox box = new BoundingBox();
	public final Vector measured = new Vector(0F);
	public final Color style = new Color(Color.WHITE);
	public final KindSelector kindSelector = new KindSelector();
	public final Label label = new Label();
	public DimensionLabel floorLabel;
	public DimensionLabel wallLabel;
	public DimensionKind kind = DimensionKind.DIMENSION;
	public SceneFurniture target;
	public SceneFurniture secondaryTarget;

	public DimensionController() {
		super(null);
		visible = false;
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	/**
	 * Measures at once; attaching null clears the target but keeps the last box and texts, because
	 * refresh skips them.
	 */
	public void attach(SceneFurniture furniture) {
		target = furniture;
		refresh();
	}

	// Measures the target again in millimetres, as PoiSelector.showDimensions does, from the box in its definition's unit; without a target the last measure stays.
	public void refresh() {
		if (target != null) {
			BoundingBox bounds = target.getWorldBoundingBox();
			// set copies the bounds' vectors into this box's own fields, so later moves of the
			// target do not change box until the next refresh.
			box.set(bounds.getSize(), bounds.axisX, bounds.axisY, bounds.axisZ, bounds.center);
			measured.set(box.getSize());
			measured.scale(target.definition.dimensionUnit.conversionToMm);
			// Labels convert back from millimetres; with conversionToMm 10, conversionFromMm 0.1
			// and width 2.46, measured.x is 24.6 and the label shows "2".
			float unit = target.definition.dimensionUnit.conversionFromMm;
			label.setTexts(format(measured.x * unit), format(measured.y * unit), format(measured.z * unit), " " + target.definition.dimensionUnit.symbol);
		}
	}

	public String format(float value) {
		// Math.round rounds half up, so 2.5 shows "3" and -2.5 shows "-2", and decimals are
		// dropped.
		return String.valueOf(Math.round(value));
	}

	/**
	 * Its kind and visible flag are separate from the controller's own kind and visible fields.
	 */
	public static class KindSelector {

		public DimensionKind kind = DimensionKind.DIMENSION;
		public boolean visible;

		public void setKind(DimensionKind kind) {
			this.kind = kind;
		}

		public void hide() {
			visible = false;
		}
	}

	public static class Label {

		/**
		 * Slots 0 to 3 hold width, height, depth and unit text, and stay null until setTexts is
		 * called.
		 */
		public final String[] texts = new String[4];

		public void setTexts(String width, String height, String depth, String unit) {
			texts[0] = width;
			texts[1] = height;
			texts[2] = depth;
			texts[3] = unit;
		}
	}
}
