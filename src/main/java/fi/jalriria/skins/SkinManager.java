/*
 * Installs a skin image for the game by copying it to the custom image file and rewriting the skin
 * entries in the game's options.txt on external storage. It also builds unique paths for new skin
 * files in the app's private files directory. installSkin moves the previous skin entries down the
 * recent list before writing the new one.
 */
package fi.jalriria.skins;

import android.content.Context;
import android.os.Environment;

import fi.jalriria.fileio.KeyValueStore;
import fi.jalriria.fileio.StreamUtils;
import fi.jalriria.minecraft.MinecraftLaunchHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class SkinManager {

    /**
     * Ordered newest first: the current skin, then three recent slots. installSkin shifts values
     * along this order.
     */
    public static final String[] RECENT_SKIN_KEYS = new String[]{
            "game_skintypefull",
            "game_recentskin1",
            "game_recentskin2",
            "game_recentskin3"
    };

    public static void installSkin(InputStream source, boolean slimModel) throws IOException {

        StreamUtils.copy(source, new FileOutputStream(MinecraftLaunchHelper.getCustomImageFile()));

        // the options.txt part
        File options = new File(Environment.getExternalStorageDirectory(), "/games/com.mojang/minecraftpe/options.txt");
        // The image has already been copied by this point. If options.txt is missing,
        // FileInputStream throws, the image stays written and the options are left unchanged.
        KeyValueStore optionsKeyValue = KeyValueStore.load(new FileInputStream(options));

        // copy previous skin configs to another spot
        for(int i = RECENT_SKIN_KEYS.length - 1; i > 0; i--) {
            String key = RECENT_SKIN_KEYS[i];
            optionsKeyValue.put(key, optionsKeyValue.get(RECENT_SKIN_KEYS[i - 1]));
        }
        String userid = "c18e65aa-7b21-4637-9b63-8ad63622ef01";
        // The fixed id plus "_Custom", or "_CustomSlim" for the slim model. The same value goes
        // into both game_skintypefull and game_lastcustomskinnew.
        String skinTypeFull = userid + "_Custom";
        if(slimModel)
            skinTypeFull += "Slim";
        optionsKeyValue.put("game_skintypefull", skinTypeFull);
        optionsKeyValue.put("game_lastcustomskinnew", skinTypeFull);

        // write the options back to the file
        KeyValueStore.save(optionsKeyValue, new FileOutputStream(options));
    }

    /**
     * Only builds the path, named skin_<yyyy_MM_dd_HH_mm_ss>_<random UUID>.png; the file itself is
     * not created. The random UUID keeps names distinct within the same second, and Locale.US
     * keeps the timestamp digits ASCII.
     */
    public static File createSkinFile(Context context) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        Date now = new Date();
        String name = String.format(Locale.getDefault(), "skin_%s_%s.png", timeFormat.format(now), UUID.randomUUID().toString());
        return new File(context.getFilesDir(), name);
    }
}
