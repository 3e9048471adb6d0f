/*
 * Placement and mirroring of one part within a rendered view: SimpleSkinRenderer adds top and left
 * to the padding to get the draw position and uses the flips in its scale matrix. There are no
 * setters, so values arrive only through Gson.
 */
package com.telderix.skintoolkit.rendering;

import com.telderix.skintoolkit.skins.SideType;

public class PartRenderingData {

    /**
     * When null, the renderer uses the side it was asked to render.
     */
    private SideType drawingSide;
    private boolean flipY;
    private boolean flipX;
    private int top;
    private int left;

    public SideType getDrawingSide() {
        return drawingSide;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }

    @Override
    public String toString() {
        return "PartRenderingData{" + "drawingSide=" + drawingSide
                + ", flipY=" + flipY + ", flipX=" + flipX + ", top=" + top
                + ", left=" + left + '}';
    }
}
