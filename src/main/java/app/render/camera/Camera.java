package app.render.camera;

/**
 * The camera a frame of the scene is drawn from, handed down the engine hierarchy.
 */
public class Camera {
}
