package fi.jalriria.skinpartselectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import fi.jalriria.AppRunner;
import fi.jalriria.skin2.SkinRenderer.LegacyBodyPartFace;

@RunWith(AppRunner.class)
public class SkinPartSelectionViewTest {

    @Test
    public void tappingAPartOfTheFrontTogglesItAndSlidingOffTogglesNothing() {
        SkinPartSelectionView view = new SkinPartSelectionView(ApplicationProvider.getApplicationContext());
        List<List<LegacyBodyPartFace>> changes = new ArrayList<>();
        view.setChangeListener(visible -> changes.add(new ArrayList<>(visible)));
        // the front is 16x32 skin pixels: ten screen pixels each
        view.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 160, 320);

        touch(view, MotionEvent.ACTION_DOWN, 80, 40);   // the head
        touch(view, MotionEvent.ACTION_UP, 80, 40);
        assertEquals(1, changes.size());
        assertFalse(changes.get(0).contains(LegacyBodyPartFace.HEAD_FRONT));
        assertTrue(changes.get(0).contains(LegacyBodyPartFace.BODY_FRONT));

        touch(view, MotionEvent.ACTION_DOWN, 80, 40);
        touch(view, MotionEvent.ACTION_UP, 80, 40);
        assertTrue(changes.get(1).contains(LegacyBodyPartFace.HEAD_FRONT));

        touch(view, MotionEvent.ACTION_DOWN, 80, 40);
        touch(view, MotionEvent.ACTION_MOVE, 80, 140);  // onto the body
        touch(view, MotionEvent.ACTION_UP, 80, 140);
        assertEquals(2, changes.size());
        assertEquals(6, view.getVisibleRegions().size());   // all six parts of the front shown again
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
