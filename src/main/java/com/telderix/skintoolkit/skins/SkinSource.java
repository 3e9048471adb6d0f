/*
 * Read access to an ordered collection of skins, by index or whole.
 */
package com.telderix.skintoolkit.skins;

import java.util.List;

public interface SkinSource {

    int getNumberOfSkins();

    Skin getSkinAt(int index);

    List<Skin> getSkins();

    int indexOfSkin(Skin skin);
}
