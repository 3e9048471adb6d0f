/*
 * Builds names like skin_3.png; Locale.ROOT keeps the digits independent of locale.
 */
package fi.jalriria.skin3;

import java.util.Locale;

public class SkinPaths {
	public static String formatFileName(String prefix, int version) {
		return String.format(Locale.ROOT, "%s_%d.png", prefix, version);
	}
}
