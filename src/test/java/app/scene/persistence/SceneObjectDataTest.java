/*
 * Round-trips a SceneObjectData through libGDX Json. The static write emits its fields into an
 * object the test opens and closes, and the static read fills a fresh instance from the parsed
 * tree, so both must agree on field names.
 */
package app.scene.persistence;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;

import org.junit.Test;

import java.io.StringWriter;

import app.math.linear.quaternion.Quaternion;
import app.math.linear.vector.Vector;

import static org.junit.Assert.*;

public class SceneObjectDataTest {

    @Test
    public void writtenToJsonAndReadBack() {
        SceneObjectData data = new SceneObjectData();
        data.position = new Vector(1, 2, 3);
        // (0, 0.6, 0, 0.8) has unit length, since 0.36 + 0.64 = 1, so even a normalizing read
        // would leave it equal.
        data.rotation = new Quaternion(0, 0.6f, 0, 0.8f);
        data.entityId = "sofa-1";
        data.displayName = "Sofa";

        Json json = new Json();
        StringWriter text = new StringWriter();
        json.setWriter(text);
        // write adds fields only, so the caller wraps them in an object for the text to parse as
        // JSON.
        json.writeObjectStart();
        SceneObjectData.write(json, data);
        json.writeObjectEnd();

        SceneObjectData out = new SceneObjectData();
        SceneObjectData.read(json, new JsonReader().parse(text.toString()), out);
        assertEquals("sofa-1", out.entityId);
        assertEquals("Sofa", out.displayName);
        assertEquals(data.position, out.position);
        assertEquals(data.rotation, out.rotation);
    }
}
