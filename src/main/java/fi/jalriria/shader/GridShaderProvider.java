/*
 * Supplies GridShader instances for libGDX model rendering and keeps the grid and colour-pick
 * flags in one place. Each setter forwards its flag to every GridShader already in the inherited
 * shaders list, and createShader copies both flags into each new shader.
 */
package fi.jalriria.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;

public class GridShaderProvider extends DefaultShaderProvider {
    /**
     * False until dispose() runs, so isStarted() reports whether this provider has been disposed.
     */
    private boolean started;
    private boolean colorPick;
    private boolean showGrid;

    public void setColorPick(boolean colorPick) {
        // The flag is kept so that shaders createShader builds later start with the current flags too.
        this.colorPick = colorPick;
        for (Shader shader : shaders) {
            if (shader instanceof GridShader) ((GridShader) shader).setColorPick(colorPick);
        }
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        GridShader shader = new GridShader(renderable);
        shader.setColorPick(colorPick);
        shader.setShowGrid(showGrid);
        return shader;
    }


    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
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
