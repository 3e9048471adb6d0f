/*
 * Serves a fixed, caller-supplied list of skins through SkinSource, so each lookup, count and
 * index search goes directly to that list.
 */
package com.telderix.skintoolkit.skins;

import java.util.List;

public class SkinArraySource implements SkinSource {

    /**
     * Held by reference, so changes the caller makes to the list show in every method here.
     */
    private List<Skin> skins;

    public SkinArraySource(List<Skin> skins) {
        this.skins = skins;
    }

    @Override
    public int getNumberOfSkins() {
        return skins.size();
    }

    @Override
    public List<Skin> getSkins() {
        return skins;
    }

    @Override
    public int indexOfSkin(Skin skin) {
        return skins.indexOf(skin);
    }

    @Override
    public Skin getSkinAt(int index) {
        return skins.get(index);
    }
}
