/*
 * The editor passes itself to its shape as the listener, so each change to the shape sets modified
 * and asks libGDX to render one more frame.
 */
package app.core.client.gdx.main.editor;

import com.badlogic.gdx.Gdx;

import editor.polygon.PolygonShape;

/**
 * Edits one polygon: owns its shape and redraws when a vertex moves.
 */
public class PolygonEditor implements PolygonShape.Listener {

    public final PolygonShape shape = new PolygonShape(this);
    public boolean modified;

    public void onShapeChanged() {
        // Nothing here resets modified; it stays true until a caller clears it.
        modified = true;
        Gdx.graphics.requestRendering();
    }
}
