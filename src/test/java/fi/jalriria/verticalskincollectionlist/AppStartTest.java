package fi.jalriria.verticalskincollectionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telderix.skintoolkit.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import fi.jalriria.AppRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class AppStartTest {

    @Test
    public void launcherListsTheSeededCollections() {
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals(MainApplication.class, app.getClass());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(VerticalSkinCollectionActivity.class.getName(),
                app.getPackageManager().resolveActivity(main, 0).activityInfo.name);

        VerticalSkinCollectionActivity activity = Robolectric.buildActivity(VerticalSkinCollectionActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(fi.jalriria.play_iap.R.id.skin_collection_recycler_view);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains("Classic"));
        assertTrue(texts.toString(), texts.contains("Knights"));
        assertEquals(View.VISIBLE, activity.findViewById(fi.jalriria.play_iap.R.id.create_skin_button).getVisibility());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
