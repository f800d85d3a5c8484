package app.core.visual.gdx.engine.viewer;

public class ViewerNode {

    public enum CameraSensitivity {
        LOW, MEDIUM, HIGH
    }
}
