package app.scene.persistence;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import app.math.linear.quaternion.Quaternion;
import app.math.linear.vector.Vector;

/**
 * Scene specific object data
 */

public class SceneObjectData {
    public Vector position;
    public Quaternion rotation;
    public String entityId;
    public String displayName;

    /**
     * Serialization of scene objects in json
     *
     * @param json The json writer
     * @param data The object to serialize
     */
    public static void write(Json json, SceneObjectData data) {
        // Position and rotation must be non-null here. Element order (x, y, z, then w) must match
        // the indexes read back in read.
        json.writeArrayStart("POSITION");
        json.writeValue(data.position.x);
        json.writeValue(data.position.y);
        json.writeValue(data.position.z);
        json.writeArrayEnd();

        json.writeArrayStart("ROTATION");
        json.writeValue(data.rotation.x);
        json.writeValue(data.rotation.y);
        json.writeValue(data.rotation.z);
        json.writeValue(data.rotation.w);
        json.writeArrayEnd();

        // The keys "id" and "name" must stay in step with read.
        json.writeValue("id", data.entityId);
        json.writeValue("name", data.displayName);
    }

    /**
     * Deserialize the object from json data
     *
     * @param json The json factory configured for the object
     * @param data The json data
     * @param out  The object to write to
     */
    public static void read(Json json, JsonValue data, SceneObjectData out) {
        out.entityId = json.readValue("id", String.class, data);
        out.displayName = json.readValue("name", String.class, data);

        // A missing POSITION or ROTATION array makes get return null, so the getFloat calls below
        // fail.
        JsonValue position = data.get("POSITION");
        // Always allocates new instances, replacing whatever vector or quaternion out held before.
        out.position = new Vector(position.getFloat(0), position.getFloat(1), position.getFloat(2));

        JsonValue rotation = data.get("ROTATION");
        out.rotation = new Quaternion(
                rotation.getFloat(0),
                rotation.getFloat(1),
                rotation.getFloat(2),
                rotation.getFloat(3)
        );
    }
}
