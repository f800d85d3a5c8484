/*
 * A placement with a name, kept in PoiConfig's feature list.
 */
package app.client.engine.core.pois;

import app.client.engine.core.placement.Placement;

public class FeatureEntry extends Placement {

   public String name;
}
