package fi.jalriria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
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
        grantInstallTimePermissions(context);
        bootGame(context);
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

    /** What the device does between the user's steps, for the top screen (while the app settles). */
    public static void play(Activity top) throws Exception {
        if (PrintSpooler.adapter != null) {
            printPage();
        }
        drawFrames(top);
        askForPermissions(top);
        runDownloads(top.getApplicationContext());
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

    /**
     * A step of the screen's lifecycle (its pause, which for a finishing screen tears its GL
     * down) while its GL thread runs: libGDX's screens wait there until their GL thread has taken
     * the pause (and the teardown) in a frame.
     */
    public static void whileGlRuns(Activity screen, Runnable step) throws Exception {
        List<GLSurfaceView> views = new ArrayList<>();
        findGlViews(screen.getWindow().getDecorView(), views);
        List<AndroidGraphics> gdx = new ArrayList<>();
        for (GLSurfaceView view : views) {
            GLSurfaceView.Renderer renderer = renderer(view);
            if (renderer instanceof AndroidGraphics) {
                gdx.add((AndroidGraphics) renderer);
            }
        }
        if (gdx.isEmpty()) {
            step.run();
            return;
        }
        Field pause = AndroidGraphics.class.getDeclaredField("pause");
        Field destroy = AndroidGraphics.class.getDeclaredField("destroy");
        pause.setAccessible(true);
        destroy.setAccessible(true);
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        Thread glThread = new Thread(() -> {
            GL10 gl10 = gl(GL10.class);
            try {
                while (!done.get()) {
                    for (AndroidGraphics graphics : gdx) {
                        if (pause.getBoolean(graphics) || destroy.getBoolean(graphics)) {
                            graphics.onDrawFrame(gl10);
                        }
                    }
                    Thread.sleep(5);
                }
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, "GL thread");
        glThread.start();
        try {
            step.run();
        } finally {
            done.set(true);
            glThread.join();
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

    // ---- Permissions: the system's request, answered by the user (steps allow, deny) ----

    /** The platform's runtime (dangerous) permissions: the user grants them when the app asks. */
    private static final Set<String> RUNTIME_PERMISSIONS = new HashSet<>(Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR));

    /** Permissions the user denied twice: the system asks for them no more and denies at once. */
    private static final Set<String> deniedForGood = new HashSet<>();
    /** The requests the system has met (asked the user or answered), each once. */
    private static final Set<ShadowActivity.PermissionsRequest> met = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The request the system asks the user about, and the screen that made it. */
    private static ShadowActivity.PermissionsRequest asking;
    private static Activity askingScreen;

    /** The manifest's install-time (normal) permissions are granted when the app is installed. */
    private static void grantInstallTimePermissions(Context context) throws Exception {
        deniedForGood.clear();
        met.clear();
        asking = null;
        askingScreen = null;
        String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        for (String permission : requested == null ? new String[0] : requested) {
            if (!RUNTIME_PERMISSIONS.contains(permission)) {
                shadowOf((Application) context.getApplicationContext()).grantPermissions(permission);
            }
        }
    }

    /**
     * A permission request of the top screen: the system answers at once what it does not ask
     * (granted before, or denied for good), else it asks the user.
     */
    private static void askForPermissions(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || !met.add(request)) {
            return;
        }
        List<String> asked = new ArrayList<>();
        for (String permission : request.requestedPermissions) {
            if (top.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && !deniedForGood.contains(permission)) {
                asked.add(shortName(permission));
            }
        }
        if (asked.isEmpty()) {
            int[] grants = grants(top, request, false);
            System.out.println("(the system answers the app without asking: " + results(top, request) + ")");
            tell(top, request, grants);
            return;
        }
        asking = request;
        askingScreen = top;
        System.out.println("(the system asks: allow " + top.getApplicationInfo().loadLabel(top.getPackageManager())
                + " " + String.join(", ", asked) + "? steps: allow, deny)");
    }

    /** Whether the system asks the user about a permission request of this screen. */
    public static boolean asks(Activity screen) {
        return asking != null && askingScreen == screen;
    }

    /**
     * Whether the intent is one the device answers itself rather than an app (the system's
     * permission request, which play meets).
     */
    public static boolean answers(Intent intent) {
        return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
    }

    /**
     * The user's answer to the system's question (asks): allow grants what was asked; deny denies
     * it, and a second denial of the same permission is for good (as Android 11 and later do: the
     * app is told to show its rationale after the first).
     */
    public static void answer(Activity screen, boolean allow) {
        ShadowActivity.PermissionsRequest request = asking;
        asking = null;
        askingScreen = null;
        int[] grants = grants(screen, request, allow);
        System.out.println("(the system answers the app: " + results(screen, request) + ")");
        tell(screen, request, grants);
    }

    /** The system's answer to the screen's request, handed back as the system does (the screen may ask again after it). */
    private static void tell(Activity screen, ShadowActivity.PermissionsRequest request, int[] grants) {
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
    }

    /** What the system answers for each permission of the request, recording the user's answer. */
    private static int[] grants(Activity screen, ShadowActivity.PermissionsRequest request, boolean allow) {
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) {
            String permission = request.requestedPermissions[i];
            boolean granted = screen.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted && !deniedForGood.contains(permission)) {
                if (allow) {
                    shadowOf(screen.getApplication()).grantPermissions(permission);
                    granted = true;
                } else if (screen.shouldShowRequestPermissionRationale(permission)) {
                    deniedForGood.add(permission);
                }
                shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !allow && !deniedForGood.contains(permission));
            }
            grants[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return grants;
    }

    private static String results(Activity screen, ShadowActivity.PermissionsRequest request) {
        List<String> results = new ArrayList<>();
        for (String permission : request.requestedPermissions) {
            boolean granted = screen.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            results.add(shortName(permission) + (granted ? " granted" : deniedForGood.contains(permission) ? " denied for good" : " denied"));
        }
        return String.join(", ", results);
    }

    private static String shortName(String permission) {
        return permission.substring(permission.lastIndexOf('.') + 1);
    }

    // ---- The download manager ----

    /** The download manager's part for every request not yet done (done: successful or failed). */
    private static void runDownloads(Context context) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        int count = manager.getRequestCount();
        // the ids count up from 0; removed requests leave gaps
        for (long id = 0, found = 0; found < count; id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) {
                continue;
            }
            found++;
            ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
            if (shadow.getStatus() != DownloadManager.STATUS_SUCCESSFUL && shadow.getStatus() != DownloadManager.STATUS_FAILED) {
                boolean successful = download(context, id);
                System.out.println("(the download manager fetches " + shadow.getUri() + " into " + shadow.getDestination().getPath()
                        + ": " + (successful ? "successful" : "failed") + ")");
            }
        }
    }

    /**
     * The download manager's part for one request: fetches its URL into its destination, then
     * reports the download complete (successful, or failed when the server does not serve the
     * file). Returns whether it was successful.
     */
    public static boolean download(Context context, long id) throws Exception {
        DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
        boolean successful = connection.getResponseCode() == 200;
        if (successful) {
            File destination = new File(shadow.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                in.transferTo(out);
            }
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } else {
            shadow.setStatus(DownloadManager.STATUS_FAILED);
        }
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return successful;
    }

    // ---- The game (com.mojang.minecraftpe) and its folders on external storage ----

    public static final String GAME = "com.mojang.minecraftpe";

    /** The game's folders as the last look at them found them: each file's size and time, or content. */
    private static Map<String, Object> gameFiles = new TreeMap<>();

    /**
     * With the system property game=installed (the start command's third argument), the game is
     * installed and has been played: its options and a world are on storage. Without it, the game
     * is missing.
     */
    private static void bootGame(Context context) throws Exception {
        String game = System.getProperty("game", "");
        if (game.equals("installed")) {
            installGame(context);
            File options = game("minecraftpe/options.txt");
            options.getParentFile().mkdirs();
            Files.write(options.toPath(), ("mp_username:Steve\ngame_skintypefull:Standard_Steve\ngame_recentskin1:Standard_Alex\n"
                    + "game_lastcustomskinnew:\nctrl_sensitivity:0.5\ngfx_viewdistance:320\n").getBytes(StandardCharsets.UTF_8));
            world("xXpkZQCsAAA=", "My World");
            System.out.println("The game " + GAME + " is installed; " + game("").getPath() + " holds:");
            for (String path : look().keySet()) {
                System.out.println("  " + path);
            }
        } else if (!game.isEmpty()) {
            throw new IllegalArgumentException("-Dgame=" + game + ": only 'installed' (or nothing: the game is missing)");
        }
        gameFiles = look();
    }

    /** The game's package on the device, with its launcher entry and an icon (the system's default one). */
    public static void installGame(Context context) {
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(game, launcher);
        shadowOf(context.getPackageManager()).setApplicationIcon(GAME, context.getDrawable(android.R.drawable.sym_def_app_icon));
    }

    /** A path under the game's folder on external storage, games/com.mojang. */
    public static File game(String path) {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/" + path);
    }

    /** A world of the game, as the game leaves it on storage. */
    public static File world(String folder, String name) throws Exception {
        File world = game("minecraftWorlds/" + folder);
        world.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(world, "levelname.txt"))) {
            out.write(name.getBytes("UTF-8"));
        }
        return world;
    }

    /**
     * Prints what changed in the game's folders since the last look (the start, or the last step):
     * + a new file, ~ a changed one, - a removed one; a small text file's new lines below it.
     */
    public static void showGame() throws Exception {
        Map<String, Object> now = look();
        List<String> changes = new ArrayList<>();
        for (Map.Entry<String, Object> file : now.entrySet()) {
            Object before = gameFiles.get(file.getKey());
            if (before == null || !same(before, file.getValue())) {
                changes.add("  " + (before == null ? "+ " : "~ ") + file.getKey() + " (" + game(file.getKey()).length() + " bytes)");
                boolean text = file.getKey().endsWith(".txt") || file.getKey().endsWith(".json");
                if (file.getValue() instanceof byte[] && text && (before instanceof byte[] || game(file.getKey()).length() <= 300)) {
                    List<String> lines = new ArrayList<>(Arrays.asList(new String((byte[]) file.getValue(), StandardCharsets.UTF_8).split("\n")));
                    if (before instanceof byte[]) {
                        lines.removeAll(Arrays.asList(new String((byte[]) before, StandardCharsets.UTF_8).split("\n")));
                    }
                    for (String line : lines) {
                        changes.add("      " + line);
                    }
                }
            }
        }
        for (String path : gameFiles.keySet()) {
            if (!now.containsKey(path)) {
                changes.add("  - " + path);
            }
        }
        gameFiles = now;
        if (!changes.isEmpty()) {
            System.out.println("== Game folder " + game("").getPath() + " (changed)");
            for (String change : changes) {
                System.out.println(change);
            }
        }
    }

    /** The files under the game's folder by their path in it: a small file's content, else its size and time. */
    private static Map<String, Object> look() throws Exception {
        Map<String, Object> files = new TreeMap<>();
        look(game(""), "", files);
        return files;
    }

    private static void look(File folder, String path, Map<String, Object> files) throws Exception {
        File[] children = folder.listFiles();
        for (File file : children == null ? new File[0] : children) {
            if (file.isDirectory()) {
                look(file, path + file.getName() + "/", files);
            } else {
                files.put(path + file.getName(), file.length() <= 4096 ? Files.readAllBytes(file.toPath()) : file.length() + "@" + file.lastModified());
            }
        }
    }

    private static boolean same(Object before, Object now) {
        return before instanceof byte[] && now instanceof byte[] ? Arrays.equals((byte[]) before, (byte[]) now) : before.equals(now);
    }
}
