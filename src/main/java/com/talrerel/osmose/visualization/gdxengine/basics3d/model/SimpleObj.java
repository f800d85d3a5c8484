/*
 * Builds a leaf node around one BoundingBox in its own frame. The world box uses the cached
 * matrix, so it lags transform changes until updateMatrix.
 */
package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import app.core.common.base.geometry.BoundingBox;

public class SimpleObj extends BasicObj {

   public final BoundingBox box;

   public SimpleObj(final ComposedObj parent, final BoundingBox box) {
      super(parent);
      this.box = box;
      attach();
   }

   @Override
   public BoundingBox getObjectBoundingBox() {
      return box.copy().transform(getTransform());
   }

   @Override
   public BoundingBox getWorldBoundingBox() {
      return box.copy().transform(getMatrix());
   }
}
