package app.core.visual.gdx.engine.viewer;

public class ViewerPoiController {

    public enum CameraAnimationMode {
        NONE, MODERATE, FULL
    }
}
