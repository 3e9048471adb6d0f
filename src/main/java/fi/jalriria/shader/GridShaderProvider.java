package fi.jalriria.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;

/**
 * Builds a GridShader for each renderable and switches both flags on all of them at once.
 */
public class GridShaderProvider extends DefaultShaderProvider {
    private boolean started;

    public void setColorPick(boolean colorPick) {
        // Only shaders already in shaders are changed; any that createShader builds later start with both flags
        // false.
        for (Shader shader : shaders) {
            if (shader instanceof GridShader) ((GridShader) shader).setColorPick(colorPick);
        }
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        return new GridShader(renderable);
    }


    public void setShowGrid(boolean showGrid) {
        for (Shader shader : shaders) {
            if (shader instanceof GridShader) ((GridShader) shader).setShowGrid(showGrid);
        }
    }

    @Override
    public void dispose() {
        // Set before super.dispose() and never cleared.
        started = true;
        super.dispose();
    }

    public boolean isStarted() {
        return started;
    }
}
