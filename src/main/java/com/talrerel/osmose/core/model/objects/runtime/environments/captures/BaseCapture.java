/*
 * Describes one room capture: an id, 3D mode and mask fixed at construction, plus a camera pose
 * (position, direction, up) that stays null until its setters are called. The nested Mask records
 * a mask file and whether that file existed when the mask was built.
 */
package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

import app.model.geometry.Vec3;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import java.io.File;

/**
 * A photo of the user's room that the 3D scene is shown on: the camera's pose over it, the 3D
 * mode it is shown in, and its mask.
 */
public class BaseCapture {

    public static class Mask {
        public final File maskAsImage;
        public final boolean isValid;

        public Mask(File maskAsImage) {
            this.maskAsImage = maskAsImage;
            // Checked once, at construction: a null file or one missing on disk gives false, and
            // later creating or deleting the file does not change it.
            this.isValid = maskAsImage != null && maskAsImage.exists();
        }
    }

    private final long id;
    private final Mode3d mode;
    private final Mask mask;
    /**
     * The three camera vectors are mutable and start null, so readers must handle a capture whose
     * pose was never set.
     */
    private Vec3 cameraPosition;
    private Vec3 cameraDirection;
    private Vec3 cameraUp;

    public BaseCapture(long id, Mode3d mode, Mask mask) {
        this.id = id;
        this.mode = mode;
        this.mask = mask;
    }

    public long id() {
        return id;
    }

    public Mode3d associated3dMode() {
        return mode;
    }

    public Mask mask() {
        return mask;
    }

    public Vec3 cameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(Vec3 cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public Vec3 cameraDirection() {
        return cameraDirection;
    }

    public void setCameraDirection(Vec3 cameraDirection) {
        this.cameraDirection = cameraDirection;
    }

    public Vec3 cameraUp() {
        return cameraUp;
    }

    public void setCameraUp(Vec3 cameraUp) {
        this.cameraUp = cameraUp;
    }
}
