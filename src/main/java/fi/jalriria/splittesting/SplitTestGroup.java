/*
 * Assigns the installation a persistent random fraction and maps it to a split-testing level
 * looked up in AdConfig. The Context passed in must implement AdConfigProvider.
 */
package fi.jalriria.splittesting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.adconfig.AdConfigProvider;

public class SplitTestGroup {

    private final AdConfig adConfig;
    private final float splitTestGroup;

    public  SplitTestGroup(Context context){
        adConfig = ((AdConfigProvider) context).getConfig();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Math.random() runs on every construction, in [0, 1), but is used only as the default
        // when nothing is stored; writing the value back fixes it for later runs.
        splitTestGroup = preferences.getFloat("split_testing_group", (float)Math.random());
        preferences.edit().putFloat("split_testing_group", splitTestGroup).apply();

    }

    /**
     * Passes the level index as a JsonPrimitive, together with SPLIT_TESTING and key, to
     * AdConfig.get and returns the result as an int.
     */
    public int getBucket(Object key, int totalLevels){

        // With totalLevels 4 and a stored 0.5, the level index is floor(0.5 * 4) = 2. For
        // totalLevels >= 1 the index stays within 0..totalLevels-1.
        return adConfig.get(new JsonPrimitive(Math.min((int) (splitTestGroup * totalLevels), totalLevels - 1)), new Object[]{AdConfig.AdType.SPLIT_TESTING, key}).getAsInt();

    }

}
