package fi.jalriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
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

    /** The files app that answers the app's requests for a file (GET_CONTENT) with the user's pick. */
    public static final ComponentName FILE_PICKER = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");

    private static int picks;
    private static int prints;

    private Device() {
    }

    /** The device as the app finds it when it starts. */
    public static void boot(Context context) throws Exception {
        // the launcher and the package manager know the app by its manifest's icon
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(),
                context.getDrawable(context.getApplicationInfo().icon));
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(FILE_PICKER);
        IntentFilter files = new IntentFilter(Intent.ACTION_GET_CONTENT);
        files.addCategory(Intent.CATEGORY_DEFAULT);
        files.addCategory(Intent.CATEGORY_OPENABLE);
        files.addDataType("*/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(FILE_PICKER, files);
    }

    /**
     * What the device does between the user's steps, for the open screens (the top one first):
     * called while the app settles.
     */
    public static void play(List<Activity> screens) throws Exception {
        if (PrintSpooler.adapter != null) {
            printPage();
        }
        drawFrames(screens.get(0));
    }

    /**
     * The user's pick of a file in another app, as that app hands it back: a content URI whose
     * stream is the file's.
     */
    public static Uri pick(Context context, File file) {
        if (!file.isFile()) {
            throw new UncheckedIOException(new FileNotFoundException(file.getAbsolutePath()));
        }
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/pick" + (++picks) + "%3A" + Uri.encode(file.getName()));
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /**
     * The print service: takes the job, writes its page to target/ as a PNG and finishes the job.
     * The page is the bitmap the job's adapter prints (PrintHelper keeps it in mBitmap).
     */
    private static void printPage() throws Exception {
        PrintDocumentAdapter adapter = PrintSpooler.adapter;
        PrintSpooler.adapter = null;
        Bitmap page = null;
        try {
            Field field = adapter.getClass().getDeclaredField("mBitmap");
            field.setAccessible(true);
            page = (Bitmap) field.get(adapter);
        } catch (NoSuchFieldException notPrintHelpers) {
            // a document the app lays out itself (PDF): no page image to write
        }
        if (page != null) {
            File out = new File("target/print-" + (++prints) + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                page.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("(prints '" + PrintSpooler.jobName + "', " + page.getWidth() + "x" + page.getHeight() + ": " + out.getAbsolutePath() + ")");
        } else {
            System.out.println("(prints '" + PrintSpooler.jobName + "': no page)");
        }
        adapter.onFinish();
    }

    /** The system's print spooler: keeps the job the app hands it, for the print service. */
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        public static String jobName;
        public static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    /** The system's image decoding of a picked image: the real image, where Robolectric's is 100x100. */
    @Implements(MediaStore.Images.Media.class)
    public static class ImageDecoding {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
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
