package fi.jalriria.minecraft;

import android.os.Environment;

import java.io.File;

/**
 * The game's folders under external storage whose direct children are single installed items (a
 * pack or a world). Paths are absolute and in java.io.File's normal form, so they compare equal to
 * the parents of files extracted under games/com.mojang.
 */
public class MinecraftPaths {

    public static final File ROOT = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");

    public static final String[] paths = {
            new File(ROOT, "behavior_packs").getPath(),
            new File(ROOT, "resource_packs").getPath(),
            new File(ROOT, "skin_packs").getPath(),
            new File(ROOT, "minecraftWorlds").getPath(),
            new File(ROOT, "world_templates").getPath(),
    };
}
