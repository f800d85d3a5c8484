/*
 * Holds an editable polygon as an ordered list of vertices and answers hit tests against it:
 * finding the vertex under a point within a radius scaled by screen density and zoom, and
 * measuring squared distance to a segment. Moving a vertex notifies the owner, which must be a
 * PolygonEditor when it is not null.
 */
package editor.polygon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import app.core.client.gdx.main.editor.PolygonEditor;

import java.util.ArrayList;
import java.util.List;

public class PolygonShape implements Disposable {

  public interface Listener {


  }

  public final Listener owner;
  
  /**
   * Pick radius in pixels: 30 times screen density times both zoom factors, truncated to an int;
   * with density 2 and zoom 1 it is 60. After changing zoomX or zoomY, call updateHitRadius again.
   */
  public int hitRadius;

  public float zoomX = 1;
  public float zoomY = 1;

  public final List<Vector2> vertices = new ArrayList<>();
  public PolygonShape(Listener owner) {
    this.owner = owner;
    updateHitRadius();
  }

  public final void updateHitRadius() {
    hitRadius = (int) ((30 * Gdx.graphics.getDensity()) * zoomX * zoomY);
  }

  /**
   * Squared distance from the point to the segment AB. With limitSegmentEndPoints the
   * projection is not clamped and the distance from it to the nearer end point is returned.
   */
  public final double distanceToSegment(Vector2 point, Vector2 vertexA, Vector2 vertexB, boolean limitSegmentEndPoints) {
    double lengthSquared = squaredDistance(vertexA.x, vertexA.y, vertexB.x, vertexB.y);
    // A zero-length segment falls back to the squared distance to A and avoids dividing by zero.
    if (lengthSquared == 0.0) {
      return squaredDistance(point.x, point.y, vertexA.x, vertexA.y);
    }
    // t places the point's projection on line AB, 0 at A and 1 at B. Example: A(0,0), B(10,0),
    // P(15,3) gives t = 1.5; without the limit the result is the squared distance to B, 34; with
    // it the projection is (15,0), 25 squared from B, and 25 is returned.
    double t = ((point.x - vertexA.x) * (vertexB.x - vertexA.x) + (point.y - vertexA.y) * (vertexB.y - vertexA.y)) / lengthSquared;
    if (!limitSegmentEndPoints && t < 0.0) {
      return squaredDistance(point.x, point.y, vertexA.x, vertexA.y);
    } else if (!limitSegmentEndPoints && t > 1.0) {
      return squaredDistance(point.x, point.y, vertexB.x, vertexB.y);
    } else {
      float projectionX = (float) (vertexA.x + t * (vertexB.x - vertexA.x));
      float projectionY = (float) (vertexA.y + t * (vertexB.y - vertexA.y));
      Vector2 projection = new Vector2(projectionX, projectionY);
      return limitSegmentEndPoints ? Math.min(squaredDistance(vertexA.x, vertexA.y, projection.x, projection.y), squaredDistance(vertexB.x, vertexB.y, projection.x, projection.y)) : squaredDistance(point.x, point.y, projection.x, projection.y);
    }
  }

  public Vector2 getVertex(int index) {
    return index >= 0 && index < this.vertices.size() ? this.vertices.get(index) : null;
  }

  @Override
  public void dispose() {
    this.vertices.clear();
  }

  public List<Vector2> getClosedVertices() {
    ArrayList<Vector2> result = new ArrayList<>(this.vertices);
    if (result.size() > 2) {
      // Appends the first vertex object itself, so the first and last entries are one instance;
      // two or fewer vertices come back open.
      result.add(result.get(0));
    }

    return result;
  }

  public void moveVertex(int index, int newX, int newY) {
    // An out-of-range index gives null, and the move is ignored without notifying the owner.
    Vector2 vertex = this.getVertex(index);
    if (vertex != null) {
      vertex.set(newX, newY);
      // The owner is cast to PolygonEditor, so any other Listener implementation throws a
      // ClassCastException here.
      if (this.owner != null) {
        ((PolygonEditor) this.owner).onShapeChanged();
      }

    }
  }

  public int findVertexIndex(Vector2 point) {
    for(int i = 0; i < this.vertices.size(); ++i) {
      // Compares true distance, not squared; the lowest index within the radius wins, and -1 means
      // no vertex was hit.
      if (this.vertices.get(i).dst(point) <= this.hitRadius) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Skips the square root, so compare results against squared thresholds.
   */
  public static double squaredDistance(double x1, double y1, double x2, double y2) {
    double xDiff = x1 - x2;
    double yDiff = y1 - y2;
    return xDiff * xDiff + yDiff * yDiff;
  }
}
