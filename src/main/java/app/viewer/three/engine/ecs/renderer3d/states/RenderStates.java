/*
 * Shared depth test and depth write flags, both on; their values are mutable, so a change reaches
 * every user of them.
 */
package app.viewer.three.engine.ecs.renderer3d.states;

import app.viewer.three.engine.render.pipeline.shading.StateFlag;

public final class RenderStates {

    public static final class Flags {
        public static final StateFlag depthTest = new StateFlag.Value(true);
        public static final StateFlag depthWrite = new StateFlag.Value(true);
    }
}
