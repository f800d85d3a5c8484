/*
 * Holds the constant key for the transform component.
 */
package app.client.engine.core.components.transform;

public final class TransformKeys {

   public static final String KEY = "transform";
}
