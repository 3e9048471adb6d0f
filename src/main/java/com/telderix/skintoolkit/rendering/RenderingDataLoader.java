/*
 * Reads the rendering_data.json asset with Gson into a map from side type to that side's rendering
 * data, which SimpleSkinRenderer looks up by requested side.
 */
package com.telderix.skintoolkit.rendering;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telderix.skintoolkit.skins.SideType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class RenderingDataLoader {
	public static final String RENDERING_DATA_JSON_FILE_NAME = "rendering_data.json";
	private Context context;

	public RenderingDataLoader(final Context context) {
		this.context = context;
	}

	public Map<SideType, RenderingData> loadData() {
		try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(
				RENDERING_DATA_JSON_FILE_NAME))) {
			// The anonymous TypeToken subclass keeps the generic types, so Gson builds SideType
			// keys and RenderingData values rather than plain maps.
			return new Gson()
					.fromJson(reader,
							new TypeToken<Map<SideType, RenderingData>>() {
							}.getType());
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any read or parse failure is printed and yields null rather than an exception.
		return null;
	}
}
