/*
 * Chooses the canvas edge a point lies nearest to by scaling the point into fractions of the width
 * and height and seeing on which axis it sits further off-centre.
 */
package fi.jalriria.shader;

public class EdgeFinder {
    public enum Edge {
        TOP, BOTTOM, LEFT, RIGHT
    }

    // Picks the canvas edge closest to the given point.
    public static Edge nearestEdge(int canvasWidth, int canvasHeight, int x, int y) {
        float widthPosition = ((float) x) / ((float) canvasWidth);
        float invX = -widthPosition + 1;
        float widthDistance = Math.max(widthPosition, invX);

        float heightPosition = ((float) y) / ((float) canvasHeight);
        float invY = -heightPosition + 1;
        float heightDistance = Math.max(heightPosition, invY);

        // Ties go to the left or right edge, and an exactly centred point gives LEFT. Example on a
        // 200x100 canvas at (30,40): width 0.15 vs 0.85, height 0.4 vs 0.6; 0.85 >= 0.6 and 0.15 <
        // 0.85, so the result is LEFT.
        if (widthDistance >= heightDistance) {
            if (widthPosition > invX) {
                return Edge.RIGHT;
            } else {
                return Edge.LEFT;
            }
        } else {
            if (heightPosition > invY) {
                return Edge.BOTTOM;
            } else {
                return Edge.TOP;
            }
        }
    }
}
