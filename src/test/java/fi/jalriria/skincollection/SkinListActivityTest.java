package fi.jalriria.skincollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.skinusechooser.SkinUseChooser;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp")
public class SkinListActivityTest {

    @Test
    public void pagerListsTheCollectionsAndAFreeSkinOpensTheUseChooser() throws Exception {
        StubServer.start();
        SkinListActivity activity = Robolectric.buildActivity(SkinListActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.categories_view_pager);
        // No local skins yet: the three seeded collections
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Classic", pager.getAdapter().getPageTitle(0));

        RecyclerView page = null;
        for (int i = 0; i < 200 && (page == null || page.findViewHolderForAdapterPosition(0) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            page = (RecyclerView) pager.getChildAt(0);
        }
        assertEquals(20, page.getAdapter().getItemCount());
        page.findViewHolderForAdapterPosition(0).itemView.performClick();

        Fragment chooser = null;
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (int i = 0; i < 200 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            chooser = list.getChildFragmentManager().findFragmentByTag("skin-use-chooser");
        }
        assertNotNull(chooser);
        assertEquals(SkinUseChooser.class, chooser.getClass());
    }
}
