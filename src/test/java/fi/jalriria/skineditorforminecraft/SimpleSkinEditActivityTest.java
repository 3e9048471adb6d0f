package fi.jalriria.skineditorforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.ComplexSkinEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import fi.jalriria.AppRunner;
import fi.jalriria.play_iap.R;
import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skincollection.SavingSkinEditActivity;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SimpleSkinEditActivityTest {

    private static final int BLUE = 0xff0000ff; // the editor's starting colour

    /**
     * Create skin -> the editor chooser -> 2D -> paint the head's front -> save: the launcher
     * lists one more local skin, stored with the painted pixel.
     */
    @Test
    public void skinCreatedInTheTwoDeeEditorIsSavedAsANewLocalSkin() {
        ActivityController<VerticalSkinCollectionActivity> launcherController = Robolectric.buildActivity(VerticalSkinCollectionActivity.class).setup();
        VerticalSkinCollectionActivity launcher = launcherController.get();
        idle();
        RecyclerView list = launcher.findViewById(R.id.skin_collection_recycler_view);
        int tiles = list.getAdapter().getItemCount();
        launcher.findViewById(R.id.create_skin_button).performClick();
        Intent savingIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;

        SavingSkinEditActivity saving = Robolectric.buildActivity(SavingSkinEditActivity.class, savingIntent).setup().get();
        Intent chooserIntent = shadowOf(saving).getNextStartedActivityForResult().intent;
        ChooseEditorActivity chooser = Robolectric.buildActivity(ChooseEditorActivity.class, chooserIntent).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent editorIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(SimpleSkinEditActivity.class.getName(), editorIntent.getComponent().getClassName());

        SimpleSkinEditActivity editor = Robolectric.buildActivity(SimpleSkinEditActivity.class, editorIntent).setup().get();
        selectPart(editor, BodyPart.HEAD);
        tapCentre(editor);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.save));
        Intent edited = shadowOf(editor).getResultIntent();

        shadowOf(chooser).receiveResult(editorIntent, Activity.RESULT_OK, edited);
        shadowOf(saving).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(saving.isFinishing());
        shadowOf(launcher).receiveResult(savingIntent, shadowOf(saving).getResultCode(), shadowOf(saving).getResultIntent());
        launcherController.pause().resume();
        idle();

        assertEquals(tiles + 1, list.getAdapter().getItemCount());
        java.io.File[] files = launcher.getFilesDir().listFiles((dir, name) -> name.startsWith("skin_") && name.endsWith(".png"));
        assertEquals(1, files.length);
        // the overlay layer is edited first: the head front's centre (12,12) lies at (44,12) there
        assertEquals(BLUE, BitmapFactory.decodeFile(files[0].getPath()).getPixel(44, 12));
    }

    /**
     * Undo takes back the last stroke, also after the activity was recreated (rotation); back
     * first leaves the selected part, then, with nothing left to undo, the editor without asking.
     */
    @Test
    public void undoHistorySurvivesRecreation() {
        ActivityController<SimpleSkinEditActivity> controller = Robolectric.buildActivity(SimpleSkinEditActivity.class).setup();
        SimpleSkinEditActivity editor = controller.get();
        int before = pixel(editor, 44, 12);
        selectPart(editor, BodyPart.HEAD);
        tapCentre(editor);
        assertEquals(BLUE, pixel(editor, 44, 12));

        editor = controller.recreate().get();
        idle();
        assertEquals(BLUE, pixel(editor, 44, 12));
        assertTrue(shadowOf(editor).clickMenuItem(R.id.undo));
        assertEquals(before, pixel(editor, 44, 12));

        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /**
     * The paint bucket floods the touched face of the part and stops at its edges, on the layer
     * being edited; one undo takes the whole fill back.
     */
    @Test
    public void paintBucketFillStaysInsideTheTouchedFace() {
        Bitmap white = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xffffffff);
        SimpleSkinEditActivity editor = Robolectric.buildActivity(SimpleSkinEditActivity.class,
                SimpleSkinEditActivity.createIntent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), white)).setup().get();
        ((Spinner) editor.findViewById(R.id.tool_spinner)).setSelection(SkinEditor.Tool.PAINT_BUCKET.ordinal());
        selectPart(editor, BodyPart.HEAD);
        tapCentre(editor);

        int filled = 0;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                if (pixel(editor, x, y) == BLUE) {
                    filled++;
                    assertTrue(x + "," + y, x >= 40 && x < 48 && y >= 8 && y < 16); // the head front's overlay
                }
            }
        }
        assertEquals(64, filled);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.undo));
        assertEquals(0xffffffff, pixel(editor, 44, 12));
        assertEquals(0xffffffff, pixel(editor, 40, 8));
        assertFalse(editor.getSkinEditor().hasUndo());
    }

    /**
     * The animation request offers the 3D editor; yes opens it with the skin being edited. The skin
     * it returns is kept: back then asks to save it, and save hands it on.
     */
    @Test
    public void animationRequestOpensTheThreeDeeEditor() {
        SimpleSkinEditActivity editor = Robolectric.buildActivity(SimpleSkinEditActivity.class).setup().get();
        assertTrue(shadowOf(editor).clickMenuItem(R.id.animate));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.open_three_dee_for_animation), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ComplexSkinEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(64, next.<Bitmap>getParcelableExtra("skin_bitmap").getHeight());
        assertFalse(editor.isFinishing());

        Bitmap edited = next.<Bitmap>getParcelableExtra("skin_bitmap").copy(Bitmap.Config.ARGB_8888, true);
        edited.setPixel(44, 12, 0xffff0000);
        shadowOf(editor).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("skin_bitmap", edited));
        editor.onBackPressed();
        idle();
        assertFalse(editor.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(0xffff0000, shadowOf(editor).getResultIntent().<Bitmap>getParcelableExtra("skin_bitmap").getPixel(44, 12));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int pixel(SimpleSkinEditActivity editor, int x, int y) {
        return ((BitmapSkin) editor.getSkinEditor().getSkin()).getBitmap().getPixel(x, y);
    }

    private static void selectPart(Activity editor, BodyPart part) {
        ((Spinner) editor.findViewById(R.id.part_spinner)).setSelection(PartSpinnerAdapter.Part.indexOfPart(part));
        idle();
    }

    private static void tapCentre(Activity editor) {
        View painter = ((ViewGroup) editor.findViewById(R.id.editor_container)).getChildAt(0);
        float x = painter.getWidth() / 2f, y = painter.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        painter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        painter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
