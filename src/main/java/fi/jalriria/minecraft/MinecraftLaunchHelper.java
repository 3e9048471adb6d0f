package fi.jalriria.minecraft;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where Minecraft PE reads its files, and intents that start it.
 */
public class MinecraftLaunchHelper {

    public static final String MINECRAFT_PACKAGE = "com.mojang.minecraftpe";

    /**
     * The image Minecraft PE uses for the "Custom" skin type.
     */
    public static File getCustomImageFile() {
        return new File(Environment.getExternalStorageDirectory(), "/games/com.mojang/minecraftpe/custom.png");
    }

    /**
     * Starts Minecraft PE, or opens its store page when it is not installed.
     */
    public static Intent launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(MINECRAFT_PACKAGE);
        if (intent == null) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MINECRAFT_PACKAGE));
        }
        return intent;
    }

    /**
     * Like launch, but a running Minecraft PE is restarted so it reads its files again.
     */
    public static Intent getRelaunchIntent(Context context) {
        Intent intent = launch(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
