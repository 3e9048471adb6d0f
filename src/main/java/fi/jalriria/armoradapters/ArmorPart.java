/*
 * Defines the four armor categories in the part picker, each pairing a label string resource and
 * an icon with the ArmorCategory that ArmorAdapter filters by.
 */
package fi.jalriria.armoradapters;

import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;
import fi.jalriria.skin3.ArmorCategory;

import java.util.Arrays;
import java.util.List;

public enum ArmorPart {
    ARMOR(R.string.armor, Drawable2.armor, ArmorCategory.ARMOR),
    HEAD(R.string.head, Drawable2.head, ArmorCategory.HEAD),
    ARMS(R.string.arms, Drawable2.arm, ArmorCategory.ARMS),
    LEGS(R.string.legs, Drawable2.leg, ArmorCategory.LEGS);

    private int labelRes;
    private int iconRes;
    private ArmorCategory part;

    private ArmorPart(int label, int icon, ArmorCategory part){
        this.labelRes = label;
        this.iconRes = icon;
        this.part = part;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    /**
     * Wraps a fresh values() array in declaration order, ARMOR, HEAD, ARMS, LEGS; the list's index
     * equals each constant's ordinal.
     */
    public static List<ArmorPart> getParts(){
        return Arrays.asList(ArmorPart.values());
    }

    public ArmorCategory getPart() {
        return part;
    }
}
