/*
 * Hosts the 3D skin painting screen. createIntent packs a skin id into the launch intent, and
 * onCreate reads it back and adds a MinecraftSkinPaintFragment for that id to the fragment
 * container.
 */
package com.telderix.skintoolkit.editor._3d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.c.a.e;
import com.c.a.m;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;

import java.lang.reflect.Method;

public class MinecraftSkinPaintActivity extends MinecraftActivity {

    /**
     * Id read from the SKIN_ID extra; it is -1 when the intent carries none.
     */
    private long skinId;

    public static Intent createIntent(Context context, long skinId) {

        Bundle startingExtras = new Bundle();
        startingExtras.putLong("SKIN_ID", skinId);

        Intent intent = new Intent(context, MinecraftSkinPaintActivity.class);
        intent.putExtras(startingExtras);

        return intent;
    }

    @Override
    @m(b = "skin_paint")
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Object[] args = {savedInstanceState};
            // Looks up this same onCreate by reflection and hands it, together with the received
            // arguments, to e.a before the usual activity setup runs.
            Method onCreateMethod = MinecraftSkinPaintActivity.class.getDeclaredMethod("onCreate", Bundle.class);
            e.a(this, getApplication(), onCreateMethod, args);

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_skin_paint);

            Intent startingIntent = getIntent();
            this.skinId = startingIntent.getLongExtra("SKIN_ID", -1);

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, MinecraftSkinPaintFragment.newInstance(skinId)).commit();
        } catch (Throwable thrown) {
            // Anything thrown above, including the checked NoSuchMethodException the reflection
            // lookup can raise, is rethrown as is without wrapping, even though onCreate declares
            // no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
