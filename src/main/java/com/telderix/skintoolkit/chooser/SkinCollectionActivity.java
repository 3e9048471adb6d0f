/*
 * Screen for the skin collection, hosting a SkinSelectionFragment in its fragment container.
 * onCreate calls ActivityHook.attach and e.a before super.onCreate, then sets the layout and adds
 * the fragment.
 */
package com.telderix.skintoolkit.chooser;

import android.os.Bundle;

import com.c.a.e;
import com.c.a.m;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;

import java.lang.reflect.Method;

import unnamed.ActivityHook;

/**
 * Activity hosting the skin selection fragment.
 */
public class SkinCollectionActivity extends MinecraftActivity {
    @m(b = "Skin Selection")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            ActivityHook.attach(this);
            Object[] args = {savedInstanceState};
            Method declaredMethod = SkinCollectionActivity.class.getDeclaredMethod("onCreate", Bundle.class);
            e.a(this, getApplication(), declaredMethod, args);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_skin_collection);
            // When the activity is recreated, the fragment manager restores the fragment added
            // earlier, so adding it only on a fresh start avoids a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new SkinSelectionFragment())
                        .commit();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable escape unchanged even though onCreate
        // declares no throws clause.
        throw (T) thrown;
    }
}
