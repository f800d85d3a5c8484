/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package app.core.client.gdx.main.render.services;

public class GdxView {
}
