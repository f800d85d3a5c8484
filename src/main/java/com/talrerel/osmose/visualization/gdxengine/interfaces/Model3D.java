/*
 * Groups small types shared by the 3D model code: mounting orientation, length units, a Location
 * holding a position and a rotation, and marker and axis placements.
 */
package com.talrerel.osmose.visualization.gdxengine.interfaces;

import com.badlogic.gdx.math.Vector3;

import app.math.linear.quaternion.Quaternion;

public interface Model3D {

   enum Orientation { floor, wall }

   enum DimensionUnit {
      /**
       * Each unit's two factors are reciprocals, 10 × 0.1 and 25.4 × (1 / 25.4), so one factor
       * then the other returns the value: 3 → 30 → 3.
       */
      METRIC(10F, 0.1F, "cm"),
      IMPERIAL(25.4F, 1F / 25.4F, "in");

      public final float conversionToMm;
      public final float conversionFromMm;
      public final String symbol;

      DimensionUnit(final float conversionToMm, final float conversionFromMm, final String symbol) {
         this.conversionToMm = conversionToMm;
         this.conversionFromMm = conversionFromMm;
         this.symbol = symbol;
      }
   }

   class Location {
      public final Vector3 position = new Vector3();
      public final Quaternion rotation = new Quaternion(0F, 0F, 0F, 1F);
   }

   enum MarkerCenter {
      CENTER, NORTH, NORHT_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST
   }

   enum AxisPosition {
      CENTER, FRONT, BACK
   }
}
