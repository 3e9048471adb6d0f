/*
 * Lists the six cube faces, each with a display label and a unit outward normal vector.
 */
package fi.jalriria.skin3;

public enum Face {
    /**
     * TOP points along negative Y and BOTTOM along positive Y, so these normals take negative Y as
     * up.
     */
    TOP("Top", 0f, -1.0f, 0f),
    BOTTOM("Bottom", 0f, 1.0f, 0f),
    RIGHT("Right", 1.0f, 0f, 0f),
    FRONT("Front", 0f, 0f, 1.0f),
    LEFT("Left", -1, 0f, 0f),
    BACK("Back", 0f, 0f, -1.0f);

    private String label;
    private float normalX;
    private float normalY;
    private float normalZ;

    Face(String label, float normalX, float normalY, float normalZ) {
        this.label = label;
        this.normalX = normalX;
        this.normalY = normalY;
        this.normalZ = normalZ;
    }

    public float getNormalX() {
        return normalX;
    }

    public float getNormalY() {
        return normalY;
    }

    public float getNormalZ() {
        return normalZ;
    }

    @Override
    public String toString() {
        return label;
    }
}
