package com.telderix.skintoolkit.launcher;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.skins.Skin;

import fi.jalriria.minecraft.MinecraftLaunchHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a skin where the game takes its custom skin from, then starts the game (or its store page
 * when it is not installed).
 */
public class McpeLauncher {
    private final Activity activity;

    public McpeLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launchWithSkin(FragmentManager fragmentManager, Skin skin) {
        File target = MinecraftLaunchHelper.getCustomImageFile();
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(skin.getPath()); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Toast.makeText(activity, R.string.play_failed_toast_message, Toast.LENGTH_LONG).show();
            return;
        }
        activity.startActivity(MinecraftLaunchHelper.launch(activity));
    }
}
