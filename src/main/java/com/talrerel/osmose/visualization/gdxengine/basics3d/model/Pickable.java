/*
 * Marks the nodes that getInnerOBBs collects with their world bounding boxes.
 */
package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

public interface Pickable {
}
