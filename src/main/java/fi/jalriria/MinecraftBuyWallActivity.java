/*
 * Shows the buy wall as a single fragment inside a plain container screen and closes itself either
 * when the fragment reports a cancel or, on resume, when hasPremium() is true. Callers start it
 * through createIntent, which builds an explicit intent for this activity.
 */
package fi.jalriria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.play_iap.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MinecraftBuyWallActivity extends AdActivity {

    @Override
    public ViewGroup getContainer() {
        return null;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MinecraftBuyWallActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The fragment is created and added only on first creation; after a recreation the
        // fragment manager restores the fragment added earlier, and adding another would stack a
        // second copy in the container.
        if(savedInstanceState == null) {
            BuyWallFragment buyWallFragment = BuyWallFragment.FACTORY.create();
            // The cancel callback calls finish(), so dismissing the wall closes this screen.
            buyWallFragment.getCancelListeners().add(new Function0<Unit>() {

                @Override
                public Unit invoke() {
                    finish();
                    return null;
                }
            });

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, buyWallFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("minecraft-buywall", "buywall shown");
        // This runs on every resume, not only at creation, so the wall also closes when hasPremium()
        // turns true while the activity is already open.
        if(hasPremium())
            finish();
    }
}
