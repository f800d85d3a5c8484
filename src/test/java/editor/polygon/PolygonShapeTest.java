/*
 * Runs one headless libGDX host around a ViewerApplication for the class, then checks the editor's
 * PolygonShape: hit radius, the closed vertex list, vertex lookup and moves, and squared
 * point-to-segment distance on a shape with no editor.
 */
package editor.polygon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import app.core.client.gdx.main.editor.PolygonEditor;
import app.core.visual.gdx.engine.viewer.ViewerApplication;

import static org.junit.Assert.*;

public class PolygonShapeTest {

    static HeadlessApplication host;
    static ViewerApplication viewer = new ViewerApplication();

    @BeforeClass
    public static void startViewer() throws InterruptedException {
        host = new HeadlessApplication(viewer);
        // Polls for up to 200 × 10 ms; if polygonEditor never appears, the loop just ends and the
        // first test fails on a null editor.
        for (int i = 0; i < 200 && viewer.polygonEditor == null; i++) Thread.sleep(10);
    }

    @AfterClass
    public static void stopViewer() {
        host.exit();
    }

    @Test
    public void editorShapeFindsAndMovesVertices() {
        PolygonEditor editor = viewer.polygonEditor;
        PolygonShape shape = editor.shape;
        shape.zoomX = 2;
        shape.zoomY = 1.5f;
        shape.updateHitRadius();
        // The factor 3 is 2 × 1.5, the product of the two zooms set above.
        assertEquals((int) (30 * Gdx.graphics.getDensity() * 3), shape.hitRadius);

        shape.vertices.add(new Vector2(0, 0));
        shape.vertices.add(new Vector2(100, 0));
        assertEquals(2, shape.getClosedVertices().size());
        shape.vertices.add(new Vector2(100, 100));
        List<Vector2> closed = shape.getClosedVertices();
        assertEquals(4, closed.size());
        // The closing entry is the first vertex object itself, not a copy.
        assertSame(closed.get(0), closed.get(3));

        // A point exactly hitRadius away from vertex 1 still counts as a hit.
        assertEquals(1, shape.findVertexIndex(new Vector2(100 + shape.hitRadius, 0)));
        assertEquals(-1, shape.findVertexIndex(new Vector2(50, -300)));
        assertNull(shape.getVertex(3));

        shape.moveVertex(5, 1, 1);
        assertFalse(editor.modified);
        shape.moveVertex(2, 50, 60);
        assertTrue(editor.modified);
        // The move shows in the list fetched before it, so that list holds the live vertex
        // objects.
        assertEquals(new Vector2(50, 60), closed.get(2));
    }

    @Test
    public void distanceToSegment() {
        PolygonShape shape = new PolygonShape(null);
        Vector2 a = new Vector2(0, 0), b = new Vector2(10, 0);
        // Results are squared distances: (5, 3) is 3 above the segment, giving 9; past an end the
        // nearest endpoint counts, so (-2, 3) to (0, 0) gives 4 + 9 = 13.
        assertEquals(9.0, shape.distanceToSegment(new Vector2(5, 3), a, b, false), 1e-9);
        assertEquals(13.0, shape.distanceToSegment(new Vector2(-2, 3), a, b, false), 1e-9);
        assertEquals(13.0, shape.distanceToSegment(new Vector2(12, 3), a, b, false), 1e-9);
        assertEquals(2.0, shape.distanceToSegment(new Vector2(1, 1), a, a, false), 1e-9);
        assertEquals(16.0, shape.distanceToSegment(new Vector2(6, 3), a, b, true), 1e-9);
    }
}
