package com.telderix.skintoolkit.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where skin files go: a new file per call, named after the given name and the time, so that no
 * save overwrites another skin's file.
 */
public class DirectoryResolver {
    private final Context context;

    public DirectoryResolver(Context context) {
        this.context = context;
    }

    /**
     * A new file in the app's files folder.
     */
    public File getSkinFile(String name) {
        return resolveFile(context.getFilesDir(), name);
    }

    /**
     * A file in the given folder that does not exist yet: name-yyyy-MM-dd-HH-mm-ss.png, with (n)
     * added when that is taken.
     */
    public File resolveFile(File directory, String name) {
        directory.mkdirs();
        String base = name + "-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        File file = new File(directory, base + ".png");
        for (int n = 1; file.exists(); n++) {
            file = new File(directory, base + "(" + n + ").png");
        }
        return file;
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
