/*
 * Names the sets of body parts treated as one unit: ARMOR holds all six parts, HEAD one, ARMS and
 * LEGS two each.
 */
package fi.jalriria.skin3;

import java.util.Arrays;
import java.util.List;

public enum ArmorCategory {
    ARMOR(new BodyPart[]{BodyPart.HEAD, BodyPart.BODY, BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG}),
    HEAD(new BodyPart[]{BodyPart.HEAD}),
    ARMS(new BodyPart[]{BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM}),
    LEGS(new BodyPart[]{BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG});
    private List<BodyPart> parts;

    ArmorCategory(BodyPart[] parts) {
        // Arrays.asList gives a fixed-size list over the array, so adding to or removing from the
        // list returned by getParts throws.
        this.parts = Arrays.asList(parts);
    }

    public List<BodyPart> getParts() {
        return parts;
    }
}
