/*
 * Groups the GL meshes for each side of one body part so that the whole part can be shown or
 * hidden at once. addSide replaces any mesh already stored for that side, and getSides returns the
 * live map rather than a copy.
 */
package com.telderix.skintoolkit.editor;

import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.tm3dl4a.model.GLMesh;

import java.util.HashMap;
import java.util.Map;

public class SkinObject {

    private Map<SideType, GLMesh> sides;
    private PartType part;

    public SkinObject(PartType part) {
        this.part = part;
        sides = new HashMap<>();
    }

    public void addSide(SideType side, GLMesh object) {
        sides.put(side, object);
    }

    public PartType getPart() {
        return part;
    }

    public Map<SideType, GLMesh> getSides() {
        return sides;
    }

    public void setVisible(boolean visible) {
        // Changes visibility on every mesh currently stored, whatever side it belongs to.
        for (Map.Entry<SideType, GLMesh> entry : sides.entrySet()) {
            entry.getValue().setVisible(visible);
        }
    }
}
