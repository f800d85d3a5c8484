package com.talrerel.osmose.visualization.gdxengine.interfaces;

public interface Model3D {

    enum MarkerCenter {
        CENTER, NORTH, NORHT_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST
    }

    enum AxisPosition {
        CENTER, FRONT, BACK
    }
}
