/*
 * Reads the skin part layout from the old_config.json asset and parses it with Gson into a
 * SkinConfiguration.
 */
package com.telderix.skintoolkit.skins;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;

public class SkinConfigurationLoader {
	public static final String SKIN_CONFIG_JSON = "old_config.json";
	private Context context;

	public SkinConfigurationLoader(Context context) {
		this.context = context;
	}

	public SkinConfiguration loadConfiguration() {
		try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(SKIN_CONFIG_JSON))) {
			Gson gson = new Gson();
			return gson.fromJson(reader, SkinConfiguration.class);
		} catch (IOException e) {
			// A failed read is only printed and the method returns null, so callers must check for
			// it.
			e.printStackTrace();
		}

		return null;
	}
}
