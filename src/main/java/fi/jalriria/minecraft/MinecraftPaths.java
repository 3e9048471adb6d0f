package fi.jalriria.minecraft;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The game's folders under external storage whose direct children are single installed items (a
 * pack or a world). Paths are absolute and in java.io.File's normal form, so they compare equal to
 * the parents of files extracted under games/com.mojang. They are read from the external storage
 * directory on each iteration.
 */
public class MinecraftPaths {

    private static final String[] FOLDERS = {"behavior_packs", "resource_packs", "skin_packs", "minecraftWorlds", "world_templates"};

    public static final Iterable<String> paths = new Iterable<String>() {
        @Override
        public Iterator<String> iterator() {
            File root = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
            List<String> list = new ArrayList<>();
            for (String folder : FOLDERS) {
                list.add(new File(root, folder).getPath());
            }
            return list.iterator();
        }
    };
}
