/*
 * Holds the POI and feature lists; each is an ObjectList that starts with room for sixteen
 * entries.
 */
package app.client.engine.core.pois;

import app.collections.ObjectList;

public class PoiConfig {

   public final ObjectList<PoiEntry> pois = new ObjectList<>(16);
   public final ObjectList<FeatureEntry> features = new ObjectList<>(16);
}
