/*
 * Holds the constant key for the zone component.
 */
package app.client.engine.core.components.zones;

public final class ZoneKeys {

   public static final String KEY = "zones";
}
