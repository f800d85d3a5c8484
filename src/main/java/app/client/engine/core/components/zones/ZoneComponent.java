/*
 * Keeps a model's zones as ids mapped to center vectors, in the order they were inserted.
 */
package app.client.engine.core.components.zones;

import app.math.linear.vector.Vector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ZoneComponent {

   public final Zones zones = new Zones();

   // The zone ids of a model, each with its center.
   public static class Zones extends LinkedHashMap<String, Vector> {

      public Vector centerOf(final String zoneId) {
         // Returns null for an id that is not in the map.
         return get(zoneId);
      }

      public List<String> getZoneIds() {
         // Returns a new list of the ids in insertion order, so changing the list leaves the map
         // unchanged.
         return new ArrayList<>(keySet());
      }
   }
}
