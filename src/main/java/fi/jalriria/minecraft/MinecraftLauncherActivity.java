package fi.jalriria.minecraft;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Starts the game through its package's launch intent (or its store page when it is missing) and
 * closes itself.
 */
public class MinecraftLauncherActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MinecraftLauncherActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(MinecraftLaunchHelper.launch(this));
        } catch (ActivityNotFoundException e) {
            Log.w("MinecraftLauncher", "Neither the game nor a store is installed", e);
        }
        finish();
    }
}
