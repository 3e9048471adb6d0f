package fi.jalriria.dialogchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.data.DatabaseProvider;
import fi.jalriria.play_iap.R;
import fi.jalriria.skincollection.CopySkinActivity;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class ChooserDialogFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void skinClickOffersTheUseActivitiesAndAppliesThePickedOne() throws Exception {
        StubServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        VerticalSkinCollectionActivity launcher = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        idle();
        RecyclerView list = launcher.findViewById(R.id.skin_collection_recycler_view);
        for (int i = 0; i + 1 < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).equals("Classic")) {
                list.getChildAt(i + 1).performClick();
                break;
            }
        }
        DialogFragment chooser = null;
        for (int i = 0; i < 300 && chooser == null; i++) {
            Thread.sleep(50);
            idle();
            chooser = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("skin-use-chooser");
        }
        assertNotNull("the chosen skin's image did not load", chooser);
        RecyclerView items = chooser.getDialog().findViewById(R.id.items);
        View copyItem = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).equals(app.getString(R.string.copy_skin))) {
                copyItem = items.getChildAt(i);
            }
        }
        assertNotNull(copyItem);
        assertTrue(texts(items).contains(app.getString(R.string.edit_skin)));
        assertTrue("a remote skin can't be deleted", !texts(items).contains(app.getString(R.string.delete_skin)));

        copyItem.performClick();
        Intent copy = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(CopySkinActivity.class.getName(), copy.getComponent().getClassName());
        assertNotNull(copy.getParcelableExtra("skin_bitmap"));
        Activity copyActivity = Robolectric.buildActivity(CopySkinActivity.class, copy).setup().get();
        shadowOf(launcher).receiveResult(copy, shadowOf(copyActivity).getResultCode(), shadowOf(copyActivity).getResultIntent());
        idle();

        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("skin-use-chooser"));
        assertEquals(1, ((DatabaseProvider) app).getDataStore().count(LocalSkinEntity.class).get().value().intValue());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
    }
}
