package fi.jalriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The app's start command (README): boots the app from its manifest in Robolectric with the
 * stand-in server running, opens a launcher entry (-Dactivity=NAME, the main one by default),
 * prints what the screen shows and writes a screenshot to target/screen-N-NAME.png. Then it takes
 * the steps of -Dsteps, separated by '|', as a user would, printing the screen after each:
 * a text, description or menu title to tap; "item:N" to tap the list's item N; "list:L:N" to tap
 * item N of the screen's list L (from 1); "type:TEXT" into the first text field; "field:N:TEXT"
 * into field N (from 1); "choose:TEXT" to pick a drop-down's entry; "rate:N" to touch star N of a
 * rating bar; "file:PATH" to answer the app's request for a file with that file; "long:LABEL" to
 * long-press the view labelled LABEL; "tap:X,Y" to touch the top screen at a point (the
 * screenshot's pixels), as a finger put down and lifted; "allow" or "deny" to answer the system's
 * permission request; "back".
 * With -Dgame=installed the game is on the device, with its options and a world; after each step
 * the files the step changed in the game's folder are printed.
 * Screens the app starts open on top (the one below pauses); a finished screen pauses and hands its
 * result to the one below, which resumes, and is destroyed. The device's parts (Device) play
 * between the steps, the 3D views' GL thread among them (a surface and frames; they draw
 * nothing); the latest toast and the top screen's dialog are printed.
 * Not part of the test run (no Test in its name).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Device.PrintSpooler.class, Device.ImageDecoding.class,
        ShadowGles2.class, ShadowGlesDriver.class}, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartApp {

    /** The open screens, the top one first, with the request code each was started for. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    private int shots;
    private int toasts;
    /** The top screen's request for a file that another app (the device's file picker) answers. */
    private Screen picking;
    private Intent pickRequest;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.requestCode = requestCode;
        }
    }

    /** The stand-in server answers from the app's first request on (the app is created before a test starts). */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // WorkManager's test instance: the device's network is up, so work waiting on it runs.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new androidx.work.Configuration.Builder().build(), androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        Device.boot(context);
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
        open(new Intent(main).setClassName(context, chosen), -1);
        follow();
        show();
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\|")) {
            System.out.println();
            System.out.println(">> " + step);
            take(step.trim());
            show();
            Device.showGame();
        }
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Screen below = screens.peek();
        if (below != null) {
            // the screen below loses the user's focus first, as on a device
            Device.whileGlRuns(below.activity, () -> below.controller.pause());
        }
        screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
        settle();
    }

    private void take(String step) throws Exception {
        Activity activity = screens.peek().activity;
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (step.equals("back")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else if (step.startsWith("item:")) {
            tapItem(find(activity.getWindow().getDecorView(), RecyclerView.class), Integer.parseInt(step.substring(5)));
        } else if (step.startsWith("list:")) {
            String[] listAndItem = step.split(":");
            tapItem(all(root, RecyclerView.class).get(Integer.parseInt(listAndItem[1]) - 1), Integer.parseInt(listAndItem[2]));
        } else if (step.startsWith("long:")) {
            View target = findLabelled(dialog, activity, step.substring(5));
            if (target == null) {
                throw new IllegalArgumentException("Nothing on the screen reads '" + step.substring(5) + "'");
            }
            longPress(target);
        } else if (step.startsWith("tap:")) {
            String[] point = step.substring(4).split(",");
            touch(activity.getWindow().getDecorView(), Float.parseFloat(point[0].trim()), Float.parseFloat(point[1].trim()));
        } else if ((step.equals("allow") || step.equals("deny")) && Device.asks(activity)) {
            Device.answer(activity, step.equals("allow"));
        } else if (step.startsWith("type:")) {
            EditText field = find(root, EditText.class);
            field.setText(step.substring(5));
        } else if (step.startsWith("field:")) {
            String[] fieldAndText = step.split(":", 3);
            all(root, EditText.class).get(Integer.parseInt(fieldAndText[1]) - 1).setText(fieldAndText[2]);
        } else if (step.startsWith("choose:")) {
            choose(root, step.substring(7));
        } else if (step.startsWith("rate:")) {
            RatingBar bar = find(root, RatingBar.class);
            int stars = Integer.parseInt(step.substring(5));
            float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            touch(bar, bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars(), bar.getHeight() / 2f);
        } else if (step.startsWith("file:")) {
            if (picking == null) {
                throw new IllegalStateException("The app asks for no file");
            }
            Intent picked = new Intent().setData(Device.pick(activity, new File(step.substring(5))));
            shadowOf(picking.activity).receiveResult(pickRequest, Activity.RESULT_OK, picked);
            picking = null;
        } else {
            View target = findLabelled(dialog, activity, step);
            if (target != null) {
                tap(target);
            } else {
                MenuItem item = findMenuItem(activity, step);
                if (item == null) {
                    throw new IllegalArgumentException("Nothing on the screen reads '" + step + "'");
                }
                activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
            }
        }
        settle();
        follow();
    }

    /** Opens what the top screen started, and closes finished screens, handing their results down. */
    private void follow() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            Screen top = screens.peek();
            ShadowActivity shadow = shadowOf(top.activity);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            Intent service;
            if (started != null) {
                Intent intent = started.intent;
                changed = true;   // after a hand-on too: the screen may close at once
                if (Device.answers(intent)) {
                    continue;
                }
                if (intent.getComponent() == null) {
                    ResolveInfo info = top.activity.getPackageManager().resolveActivity(intent, 0);
                    if (info == null || !info.activityInfo.packageName.equals(top.activity.getPackageName())) {
                        System.out.println("(the app hands on to another app: " + intent + ")");
                        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
                        if (asked != null && (Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || Intent.ACTION_PICK.equals(asked.getAction()))) {
                            System.out.println("(the device's file picker asks for a file: step file:PATH)");
                            picking = top;
                            pickRequest = intent;
                        }
                        continue;
                    }
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                if (!intent.getComponent().getPackageName().equals(top.activity.getPackageName())) {
                    System.out.println("(the app hands on to another app: " + intent + ")");
                    continue;
                }
                System.out.println("(opens " + intent.getComponent().getShortClassName() + ")");
                open(intent, started.requestCode);
                changed = true;
            } else if ((service = shadowOf(top.activity.getApplication()).getNextStartedService()) != null) {
                if (service.getComponent() == null) {
                    System.out.println("(the app asks another app's service: " + service + ")");
                    changed = true;
                    continue;
                }
                // a service the app started runs as the system would run it (Robolectric runs none)
                System.out.println("(runs " + service.getComponent().getShortClassName() + ")");
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class),
                        service).create().startCommand(0, 1);
                settle();
                changed = true;
            } else if (top.activity.isFinishing() && screens.size() > 1) {
                screens.pop();
                Screen below = screens.peek();
                System.out.println("(" + top.activity.getClass().getSimpleName() + " closes with result " + shadow.getResultCode() + ")");
                Device.whileGlRuns(top.activity, () -> top.controller.pause());
                if (top.requestCode >= 0) {
                    shadowOf(below.activity).receiveResult(top.activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                below.controller.resume();
                top.controller.stop().destroy();
                settle();
                changed = true;
            }
        }
    }

    private void show() throws Exception {
        Activity activity = screens.peek().activity;
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen of " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")"
                + (activity.isFinishing() ? " (finished)" : ""));
        print(root, "");
        Toolbar actionBar = find(root, Toolbar.class);
        Menu menu = actionBar != null ? actionBar.getMenu() : shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("[menu] " + item.getTitle() + (item.isVisible() ? "" : " (hidden)"));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        File shot = new File("target/screen-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(96, 0, 0, 0);
            canvas.translate(Math.max(0, (root.getWidth() - window.getWidth()) / 2f), Math.max(0, (root.getHeight() - window.getHeight()) / 2f));
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }

    /** Lets the main looper, the app's background work (images, database, network) and the device finish. */
    private void settle() throws Exception {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        androidx.work.WorkQuery waiting = androidx.work.WorkQuery.Builder.fromStates(java.util.Arrays.asList(androidx.work.WorkInfo.State.ENQUEUED)).build();
        for (int i = 0; i < 20; i++) {
            for (androidx.work.WorkInfo work : androidx.work.WorkManager.getInstance(context).getWorkInfos(waiting).get()) {
                androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.getId());
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Device.play(screens.peek().activity);
            Thread.sleep(100);
        }
    }

    /** The newest dialog showing over the top screen. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == screens.peek().activity) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Opens the drop-down that has an entry reading label and selects that entry. */
    private static void choose(View root, String label) {
        for (Spinner spinner : all(root, Spinner.class)) {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (findLabelled(spinner.getAdapter().getView(i, null, spinner), label) != null) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No drop-down has an entry '" + label + "'");
    }

    private static void tap(View view) {
        View clickable = view;
        while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View) {
            ViewGroup parent = (ViewGroup) clickable.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                return;
            }
            clickable = parent;
        }
        (clickable != null && clickable.isClickable() ? clickable : view).performClick();
    }

    private static void longPress(View view) {
        View pressable = view;
        while (!pressable.isLongClickable() && pressable.getParent() instanceof View) {
            ViewGroup parent = (ViewGroup) pressable.getParent();
            if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(pressable);
                list.getOnItemLongClickListener().onItemLongClick(list, pressable, position, list.getItemIdAtPosition(position));
                return;
            }
            pressable = parent;
        }
        (pressable.isLongClickable() ? pressable : view).performLongClick();
    }

    /** A finger put down on the view at (x, y) in its coordinates and lifted there. */
    private static void touch(View view, float x, float y) {
        long down = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        event = MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static MenuItem findMenuItem(Activity activity, String title) {
        Toolbar actionBar = find(activity.getWindow().getDecorView(), Toolbar.class);
        Menu menu = actionBar != null ? actionBar.getMenu() : shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (title.contentEquals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** What reads label in the top screen's dialog, else on the screen itself. */
    private static View findLabelled(Dialog dialog, Activity activity, String label) {
        View target = dialog != null ? findLabelled(dialog.getWindow().getDecorView(), label) : null;
        return target != null ? target : findLabelled(activity.getWindow().getDecorView(), label);
    }

    private static View findLabelled(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())
                || label.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findLabelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** Every view of the type, in the screen's order. */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String kind = view instanceof Button ? "[button] " : view instanceof EditText ? "[field] " : "";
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
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    try {
                        holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                        adapter.bindViewHolder(holder, i);
                    } catch (RuntimeException offScreen) {
                        System.out.println(indent + "  (item " + i + " below the screen)");
                        continue;
                    }
                }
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
