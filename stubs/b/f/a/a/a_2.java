// Stand-in for the obfuscated device-name helper b.f.a.a.a_2 (an unknown library, not served by any registry):
// a() gives the device's market-style name, built here from android.os.Build.
package b.f.a.a;

import android.os.Build;

public final class a_2 {

    private a_2() {
    }

    /**
     * The device name, e.g. "Samsung SM-G950F": manufacturer (capitalised) and model, without repeating the
     * manufacturer when the model already starts with it.
     */
    public static String a() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String name = model.toLowerCase().startsWith(manufacturer.toLowerCase()) ? model : manufacturer + " " + model;
        name = name.trim();
        if (name.isEmpty()) {
            return "Unknown device";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
