/*
 * A named placement with a category, a list of anchor names, a list of zone ids and several flags;
 * both lists are final and start empty.
 */
package app.client.engine.core.pois;

import app.client.engine.core.placement.Placement;

import java.util.ArrayList;
import java.util.List;

public class PoiEntry extends Placement {

   public String name;
   public String category;
   public final List<String> anchorNames = new ArrayList<>();
   public final List<String> zoneIds = new ArrayList<>();
   public boolean isShade;
   public boolean isAlternate;
   public boolean useAnchorsAsZones;
   public int mode;
}
