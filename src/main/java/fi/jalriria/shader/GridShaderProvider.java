package fi.jalriria.shader;

import b.b.a.r.r.h;
import b.b.a.r.r.j;
import b.b.a.r.r.p.e_2;

/**
 * Builds a GridShader for each renderable and switches both flags on all of them at once.
 */
public class GridShaderProvider extends e_2 {
    private boolean started;

    public void setColorPick(boolean colorPick) {
        // Only shaders already in a are changed; any that b builds later start with both flags
        // false.
        for (j shader : a) {
            if (shader instanceof GridShader) ((GridShader) shader).setColorPick(colorPick);
        }
    }

    @Override
    protected j b(h renderable) {
        return new GridShader(renderable);
    }


    public void setShowGrid(boolean showGrid) {
        for (j shader : a) {
            if (shader instanceof GridShader) ((GridShader) shader).setShowGrid(showGrid);
        }
    }

    @Override
    public void a() {
        // Set before super.a() and never cleared.
        started = true;
        super.a();
    }

    public boolean isStarted() {
        return started;
    }
}
