// Stand-in for the GPU environment map (a renderer is not rebuilt here): it keeps the bytes of its .env file.
package app.viewer.three.engine.resources.environment;

import com.badlogic.gdx.files.FileHandle;

public class Environment {

    public final byte[] data;

    /**
     * Reads the whole file at construction; this FileHandle constructor is the one
     * AssetManager.create looks up reflectively.
     */
    public Environment(FileHandle file) {
        data = file.readBytes();
    }
}
