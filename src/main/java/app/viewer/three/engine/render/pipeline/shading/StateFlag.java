/*
 * The base of render state settings; Value's flag is public and non-final, so every holder of a
 * shared instance sees a change.
 */
package app.viewer.three.engine.render.pipeline.shading;

/**
 * A render state setting; Value is an on/off one.
 */
public class StateFlag {

    public static class Value extends StateFlag {
        public boolean value;

        public Value(boolean value) {
            this.value = value;
        }
    }
}
