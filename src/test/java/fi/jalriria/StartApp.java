package fi.jalriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start command (README): boots the app from its manifest in Robolectric, opens a
 * launcher entry (-Dactivity=NAME, the main one by default) with the stand-in server running,
 * prints what the screen shows and writes a screenshot to target/screen-NAME.png. Not part of the test run (no Test in its name).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        android.content.Context context = ApplicationProvider.getApplicationContext();
        System.out.println("Application: " + context.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(main, 0);
        String wanted = System.getProperty("activity", "");
        String chosen = null;
        for (ResolveInfo entry : entries) {
            String name = entry.activityInfo.name;
            System.out.println("Launcher entry: " + name);
            boolean matches = wanted.isEmpty() ? chosen == null : name.equals(wanted) || name.endsWith("." + wanted);
            if (matches) {
                chosen = name;
            }
        }
        if (chosen == null) {
            throw new IllegalArgumentException("No launcher entry named '" + wanted + "'");
        }
        System.out.println("Opening " + chosen);
        Intent intent = new Intent(main).setClassName(context, chosen);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(chosen).asSubclass(Activity.class), intent).setup();
        settle();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen of " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")");
        print(root, "");
        Toolbar actionBar = find(root, Toolbar.class);
        Menu menu = actionBar != null ? actionBar.getMenu() : shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("[menu] " + item.getTitle() + (item.isVisible() ? "" : " (hidden)"));
        }
        File shot = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }

    /** Lets the main looper and the app's background loads (images, database) finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String kind = view instanceof Button ? "[button] " : "";
            if (text != null && text.length() > 0) {
                System.out.println(indent + kind + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + kind + "(hint) " + hint);
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        }
        if (view instanceof RecyclerView) {
            // every item of the list, the ones below the screen too
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            System.out.println(indent + "[list of " + adapter.getItemCount() + " items]");
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                print(holder.itemView, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
