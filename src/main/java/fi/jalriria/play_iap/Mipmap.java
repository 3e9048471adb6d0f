/*
 * Holds one int constant, 0x7f0e0000. It shares its name with Drawable2.ic_launcher but not its
 * value.
 */
package fi.jalriria.play_iap;

public final class Mipmap {
    public static final int ic_launcher=0x7f0e0000;
}
