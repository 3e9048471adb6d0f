package fi.jalriria;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The parts of the device (the host) that the app meets and that Robolectric does not play: what
 * the start command (StartApp) and the tests do in the system's place. One place for each part,
 * so that the start and the tests play it alike.
 */
public final class Device {

    private Device() {
    }

    /** The device as the app finds it when it starts. */
    public static void boot(Context context) throws Exception {
    }

    /**
     * What the device does between the user's steps, for the open screens (the top one first):
     * called while the app settles.
     */
    public static void play(List<Activity> screens) throws Exception {
        drawFrames(screens.get(0));
    }

    // The GL thread of the screens' 3D views (libGDX's AndroidGraphics, the older editors'
    // GLSurfaceView renderers). Robolectric has no EGL and gives no view a surface, so nothing
    // calls their renderers: the device does, for the top screen, as its GL thread would.

    /** The GL views the device gave a surface, with the size it last told their renderers. */
    private static final Map<GLSurfaceView, Point> surfaces = new WeakHashMap<>();

    /**
     * What the GL thread does for the screen's shown 3D views: the surface created once and sized
     * to its view (again when the view's size changes), then a frame, which runs what the app
     * posted to the GL thread (Gdx.app.postRunnable) and the input that reached the view. libGDX's
     * renderer draws with {@link #gl}; the others call android.opengl.GLES20, which draws nothing.
     */
    private static void drawFrames(Activity screen) throws ReflectiveOperationException {
        List<GLSurfaceView> views = new ArrayList<>();
        findGlViews(screen.getWindow().getDecorView(), views);
        for (GLSurfaceView view : views) {
            GLSurfaceView.Renderer renderer = renderer(view);
            if (renderer == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
                continue;
            }
            boolean gdx = renderer instanceof AndroidGraphics;
            GL10 gl10 = gdx ? gl(GL10.class) : null;
            Point size = surfaces.get(view);
            if (size == null) {
                if (gdx) {
                    // onSurfaceCreated asks EGL for its context, which is native: this is the
                    // part of it that sets libGDX's GL up
                    ((AndroidGraphics) renderer).setGL20(gl(GL20.class));
                } else {
                    renderer.onSurfaceCreated(gl10, null);
                }
            }
            if (size == null || size.x != view.getWidth() || size.y != view.getHeight()) {
                surfaces.put(view, new Point(view.getWidth(), view.getHeight()));
                renderer.onSurfaceChanged(gl10, view.getWidth(), view.getHeight());
            }
            renderer.onDrawFrame(gl10);
        }
    }

    private static void findGlViews(View view, List<GLSurfaceView> found) {
        if (view instanceof GLSurfaceView) {
            found.add((GLSurfaceView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findGlViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The renderer the app gave the view (GLSurfaceView keeps it to itself). */
    public static GLSurfaceView.Renderer renderer(GLSurfaceView view) throws ReflectiveOperationException {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (GLSurfaceView.Renderer) field.get(view);
    }

    /** A GL that compiles and links every shader and completes every frame buffer, and draws nothing. */
    @SuppressWarnings("unchecked")
    public static <T> T gl(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            if (name.equals("glGetIntegerv")) {
                ((IntBuffer) args[1]).put(0, 16);   // texture units, sizes
            }
            Class<?> result = method.getReturnType();
            if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            if (result == int.class) return 1;
            if (result == boolean.class) return false;
            if (result == float.class) return 0f;
            if (result == String.class) return "";
            return null;
        });
    }
}
