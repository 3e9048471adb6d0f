/*
 * Converts packed 32-bit colors between ARGB and RGBA order by moving the alpha byte to the other
 * end.
 */
package fi.jalriria.skineditorforminecraft;

public class ColorBits {


    public static int argbToRgba(int argb) {
        return (argb << 8) | (argb >> 24 & 0xff);
    }

    public static int rgbaToArgb(int rgba) {

        return ((rgba & 0xFF) << 24) | (rgba >>> 8);
    }

}
