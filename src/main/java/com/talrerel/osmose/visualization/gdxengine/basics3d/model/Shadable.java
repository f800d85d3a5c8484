/*
 * Lets an object take attribute data of an AttributeType, for the whole object or under a part or
 * name.
 */
package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import app.client.engine.core.attributes.graphics.types.AttributeType;

public interface Shadable {

   <D> void updateAttribute(String partName, AttributeType type, D data);

   <D> void createAttribute(AttributeType type, D data);

   <D> void createAttribute(String name, AttributeType type, D data);
}
