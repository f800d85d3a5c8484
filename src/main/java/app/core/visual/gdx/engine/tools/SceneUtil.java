/*
 * Holds the identity rotation shared by scene code, and a test of whether a POI's zones, or else
 * its category, appear in an allowed list.
 */
package app.core.visual.gdx.engine.tools;

import app.math.linear.quaternion.Quaternion;

import java.util.List;

public final class SceneUtil {

	public static final Quaternion sceneRotation = new Quaternion(0F, 0F, 0F, 1F);

	// A zone matches when it is in both lists; a POI without zones matches on its category.
	public static boolean matchesAny(List<String> allowed, List<String> zoneIds, String category) {
		// A POI that has zones never matches on its category, even when that category is allowed.
		if (zoneIds.isEmpty()) {
			return category != null && allowed.contains(category);
		}
		for (String zoneId : zoneIds) {
			if (allowed.contains(zoneId)) {
				return true;
			}
		}
		return false;
	}
}
