/*
 * Renders one flat face of a skin, front, back, a side, top or bottom, into a small bitmap by
 * copying per-part rectangles out of the skin. renderFace and renderFaceLayers size the output
 * with createFaceBitmap and hand off to drawSkinLayers, which, for a skin 32 pixels high, first
 * builds a 64x64 copy with copyLimbsMirrored and recycles it afterwards. drawOverlay then walks
 * LegacyBodyPartFace for the chosen face, looks up the matching BodyPartFace source rectangle, and
 * draws the base layer and then the offset overlay layer at the legacy entry's position. The two
 * tables are joined only through their part and face values.
 */
package fi.jalriria.skin2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import fi.jalriria.skin3.BodyPart;

import java.util.ArrayList;
import java.util.List;

public class SkinRenderer {

    /**
     * Draws into destination and returns that same bitmap, so it must be mutable for the Canvas.
     * Entries are visited in LegacyBodyPartFace declaration order, so a later entry paints over an
     * earlier one where they overlap; on the bottom face, for example, the leg ends at x 4..11, y
     * 2..5 are drawn over the 8x8 head bottom. layers needs at least two elements: index 0 enables
     * the base layer and index 1 the overlay.
     */
    private static Bitmap drawOverlay(Bitmap destination,
                                      Bitmap skin,
                                      Face face,
                                      List<BodyPart> parts,
                                      boolean[] layers) {
        Canvas canvas = new Canvas(destination);
        Bitmap sourceTmp;
        BodyPartFace bodyPartFace;
        Matrix matrix = new Matrix();
        BodyPart bodyPart;

        for (LegacyBodyPartFace legacyBodyPartFace : LegacyBodyPartFace.values()) {
            if (legacyBodyPartFace.getFace() == face) {
                bodyPart = legacyBodyPartFace.getPart();

                // A null parts list means every part; otherwise parts not in the list are skipped.
                if (parts == null || parts.contains(bodyPart)) {
                    bodyPartFace =
                            BodyPartFace.find(bodyPart, legacyBodyPartFace.getFace());
                    // With the current tables every legacy entry has a BodyPartFace for the same
                    // part and face, so the null case is only reached if the tables change.
                    if (bodyPartFace != null) {
                        // Base
                        if (layers[0]) {
                            sourceTmp =
                                    Bitmap.createBitmap(skin,
                                            bodyPartFace.getSourceX(),
                                            bodyPartFace.getSourceY(),
                                            bodyPartFace.getWidth(),
                                            bodyPartFace.getHeight());
                            matrix.reset();
                            // The legacy entry's x and y are used as the drawing position in the
                            // output, not as a place in the skin; HEAD_FRONT, for example, copies
                            // the 8x8 area at (8,8) and draws it at (4,0).
                            matrix.postTranslate(legacyBodyPartFace.getSourceX(),
                                    legacyBodyPartFace.getSourceY());
                            canvas.drawBitmap(sourceTmp, matrix, null);
                        }

                        // Overlay
                        if (layers[1]) {
                            // The overlay is cut from an area of the same size shifted by the
                            // part's offsets and drawn at the same spot after the base, so its
                            // transparent pixels leave the base visible.
                            sourceTmp =
                                    Bitmap.createBitmap(skin,
                                            bodyPartFace.getSourceX() + bodyPart.getOffsetX(),
                                            bodyPartFace.getSourceY() + bodyPart.getOffsetY(),
                                            bodyPartFace.getWidth(),
                                            bodyPartFace.getHeight());

                            matrix.reset();
                            matrix.postTranslate(
                                    legacyBodyPartFace.getSourceX(),
                                    legacyBodyPartFace.getSourceY());
                            canvas.drawBitmap(sourceTmp, matrix, null);
                        }
                    }
                }
            }
        }

        return destination;
    }

    /**
     * Draws into a new bitmap sized for the face; parts and layers are passed to drawOverlay
     * unchanged.
     */
    public static Bitmap renderFaceLayers(Bitmap skin,
                                          Face face,
                                          List<BodyPart> parts,
                                          boolean[] layers) {
        Bitmap output = createFaceBitmap(face);

        return drawSkinLayers(output, skin, face, parts, layers);
    }

    public static Bitmap renderFace(Bitmap skin, Face face) {
        // All parts, with both the base and overlay layers on.
        return renderFaceLayers(skin, face, null, new boolean[]{true, true});
    }

    /**
     * The size comes from the legacy table: for FRONT the widest entry is LEFT_ARM_FRONT, ending
     * at x 16, and the lowest are the legs, ending at y 32, giving 16x32. ARGB_8888 keeps an alpha
     * channel, so gaps between parts stay empty.
     */
    public static Bitmap createFaceBitmap(Face face) {
        final Size faceSize = LegacyBodyPartFace.getFaceSize(face);

        return Bitmap.createBitmap(faceSize.getWidth(), faceSize.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * canvas is the bitmap drawn into and is returned as the output. A skin exactly 32 pixels high
     * is replaced by a 64x64 copy for the draw, and only that copy is recycled afterwards, never
     * the caller's skin. Any other height is drawn from directly with no size check.
     */
    public static Bitmap drawSkinLayers(Bitmap canvas,
                                        Bitmap skin,
                                        Face face,
                                        List<BodyPart> parts,
                                        boolean[] layers) {
        final boolean legacy = skin.getHeight() == 32;
        Bitmap bitmapToDraw = skin;
        if (legacy) {
            bitmapToDraw = copyLimbsMirrored(skin);
        }
        Bitmap output = drawOverlay(canvas,
                bitmapToDraw, face, parts, layers);
        if (legacy) {
            bitmapToDraw.recycle();
        }

        return output;
    }

    /**
     * Returns a new 64x64 bitmap with the skin drawn at its top, then fills the areas BodyPartFace
     * reads for LEFT_LEG and LEFT_ARM with mirrored pieces taken from the RIGHT_LEG and RIGHT_ARM
     * areas, one SkinMapping each.
     */
    public static Bitmap copyLimbsMirrored(Bitmap skin) {
        Bitmap output = Bitmap.createBitmap(64, 64, skin.getConfig());
        Canvas canvas = new Canvas(output);

        Bitmap tmp;

        canvas.drawBitmap(skin, 0, 0, null);

        Matrix flipMatrix = new Matrix();

        for (final SkinMapping skinMapping : SkinMapping.values()) {
            // Each mapping is 16 wide, so partWidth is 4: the width of one column and also the
            // height of the square top-row piece.
            int partWidth = skinMapping.getSourceWidth() / 4;

            // Each column is copied in two pieces: a square from the top row and the taller side
            // piece below it.
            for (int i = 0; i < 4; i++) {
                flipMatrix.reset();

                tmp = Bitmap.createBitmap(
                        skin,
                        skinMapping.getSourceX() + partWidth * i,
                        skinMapping.getSourceY(),
                        partWidth,
                        partWidth);

                // The flip is about the piece's centre, so it stays in place; the translation
                // then moves it. Integer halving needs an even partWidth for an exact flip. The
                // top row keeps its column, while the side rows swap columns 0 and 2 so the outer
                // side stays outer. For example, LEG column 1 is taken from x 4..7, y 16..31 and
                // lands at x 20, y 48.
                flipMatrix.preScale(-1, 1,
                        partWidth / 2,
                        partWidth / 2);
                flipMatrix.postTranslate(
                        skinMapping.getDestinationX() + partWidth * i,
                        skinMapping.getDestinationY());

                canvas.drawBitmap(tmp, flipMatrix, null);

                int sideColumn = (i == 0 || i == 2) ? 2 - i : i;
                flipMatrix.reset();
                // For ARM column 0, the side piece comes from column 2, x 48..51, y 20..31, and
                // lands at x 32, y 52.
                tmp = Bitmap.createBitmap(
                        skin,
                        skinMapping.getSourceX() + partWidth * sideColumn,
                        skinMapping.getSourceY() + partWidth,
                        partWidth,
                        skinMapping.getSourceHeight() - partWidth);
                // Only x is mirrored; with a y scale of 1, the pivot's y value has no effect.
                flipMatrix.preScale(-1, 1,
                        partWidth / 2,
                        (skinMapping.getSourceHeight() - partWidth) / 2);
                flipMatrix.postTranslate(
                        skinMapping.getDestinationX() + partWidth * i,
                        skinMapping.getDestinationY() + partWidth);

                canvas.drawBitmap(tmp, flipMatrix, null);
            }
        }

        return output;
    }

    /**
     * Selects which entries of the two tables are drawn and how the output is sized.
     */
    public enum Face {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        FRONT,
        BACK
    }

    /**
     * Source and destination corners of a 16x16 limb block; the destination rows start at y 48,
     * inside the lower half that copyLimbsMirrored adds.
     */
    private enum SkinMapping {
        /* Left leg direction mapping */
        LEG(0, 16, 16, 16, 16, 48),
        /* Left arm direction mapping */
        ARM(40, 16, 16, 16, 32, 48);

        private int sourceX;
        private int sourceY;
        private int sourceWidth;
        private int sourceHeight;
        private int destinationX;
        private int destinationY;

        SkinMapping(int sourceX, int sourceY, int sourceWidth, int sourceHeight, int destinationX, int destinationY) {
            this.sourceX = sourceX;
            this.sourceY = sourceY;
            this.sourceWidth = sourceWidth;
            this.sourceHeight = sourceHeight;
            this.destinationX = destinationX;
            this.destinationY = destinationY;
        }

        public int getDestinationX() {
            return destinationX;
        }

        public int getDestinationY() {
            return destinationY;
        }

        public int getSourceHeight() {
            return sourceHeight;
        }

        public int getSourceWidth() {
            return sourceWidth;
        }

        public int getSourceX() {
            return sourceX;
        }

        public int getSourceY() {
            return sourceY;
        }

        @Override
        public String toString() {
            return "SkinMapping{" +
                    "sourceX=" + sourceX +
                    ", sourceY=" + sourceY +
                    ", sourceWidth=" + sourceWidth +
                    ", sourceHeight=" + sourceHeight +
                    ", destinationX=" + destinationX +
                    ", destinationY=" + destinationY +
                    '}';
        }
    }

    /**
     * Source rectangles in a 64x64 skin for the base layer of every part and face; the overlay
     * reuses each size with the part's offsets added to the corner.
     */
    public enum BodyPartFace {
        HEAD_TOP(BodyPart.HEAD, Face.TOP, 8, 0, 8, 8),
        HEAD_BOTTOM(BodyPart.HEAD, Face.BOTTOM, 16, 0, 8, 8),
        HEAD_RIGHT(BodyPart.HEAD, Face.RIGHT, 0, 8, 8, 8),
        HEAD_FRONT(BodyPart.HEAD, Face.FRONT, 8, 8, 8, 8),
        HEAD_LEFT(BodyPart.HEAD, Face.LEFT, 16, 8, 8, 8),
        HEAD_BACK(BodyPart.HEAD, Face.BACK, 24, 8, 8, 8),

        RIGHT_LEG_TOP(BodyPart.RIGHT_LEG, Face.TOP, 4, 16, 4, 4),
        RIGHT_LEG_BOTTOM(BodyPart.RIGHT_LEG, Face.BOTTOM, 8, 16, 4, 4),
        RIGHT_LEG_RIGHT(BodyPart.RIGHT_LEG, Face.RIGHT, 0, 20, 4, 12),
        RIGHT_LEG_FRONT(BodyPart.RIGHT_LEG, Face.FRONT, 4, 20, 4, 12),
        RIGHT_LEG_LEFT(BodyPart.RIGHT_LEG, Face.LEFT, 8, 20, 4, 12),
        RIGHT_LEG_BACK(BodyPart.RIGHT_LEG, Face.BACK, 12, 20, 4, 12),

        BODY_TOP(BodyPart.BODY, Face.TOP, 20, 16, 8, 4),
        BODY_BOTTOM(BodyPart.BODY, Face.BOTTOM, 28, 16, 8, 4),
        BODY_RIGHT(BodyPart.BODY, Face.RIGHT, 16, 20, 4, 12),
        BODY_FRONT(BodyPart.BODY, Face.FRONT, 20, 20, 8, 12),
        BODY_LEFT(BodyPart.BODY, Face.LEFT, 28, 20, 4, 12),
        BODY_BACK(BodyPart.BODY, Face.BACK, 32, 20, 8, 12),

        RIGHT_ARM_TOP(BodyPart.RIGHT_ARM, Face.TOP, 44, 16, 4, 4),
        RIGHT_ARM_BOTTOM(BodyPart.RIGHT_ARM, Face.BOTTOM, 48, 16, 4, 4),
        RIGHT_ARM_RIGHT(BodyPart.RIGHT_ARM, Face.RIGHT, 40, 20, 4, 12),
        RIGHT_ARM_FRONT(BodyPart.RIGHT_ARM, Face.FRONT, 44, 20, 4, 12),
        RIGHT_ARM_LEFT(BodyPart.RIGHT_ARM, Face.LEFT, 48, 20, 4, 12),
        RIGHT_ARM_BACK(BodyPart.RIGHT_ARM, Face.BACK, 52, 20, 4, 12),

        LEFT_LEG_TOP(BodyPart.LEFT_LEG, Face.TOP, 20, 48, 4, 4),
        LEFT_LEG_BOTTOM(BodyPart.LEFT_LEG, Face.BOTTOM, 24, 48, 4, 4),
        LEFT_LEG_RIGHT(BodyPart.LEFT_LEG, Face.RIGHT, 16, 52, 4, 12),
        LEFT_LEG_FRONT(BodyPart.LEFT_LEG, Face.FRONT, 20, 52, 4, 12),
        LEFT_LEG_LEFT(BodyPart.LEFT_LEG, Face.LEFT, 24, 52, 4, 12),
        LEFT_LEG_BACK(BodyPart.LEFT_LEG, Face.BACK, 28, 52, 4, 12),

        LEFT_ARM_TOP(BodyPart.LEFT_ARM, Face.TOP, 36, 48, 4, 4),
        LEFT_ARM_BOTTOM(BodyPart.LEFT_ARM, Face.BOTTOM, 40, 48, 4, 4),
        LEFT_ARM_RIGHT(BodyPart.LEFT_ARM, Face.RIGHT, 32, 52, 4, 12),
        LEFT_ARM_FRONT(BodyPart.LEFT_ARM, Face.FRONT, 36, 52, 4, 12),
        LEFT_ARM_LEFT(BodyPart.LEFT_ARM, Face.LEFT, 40, 52, 4, 12),
        LEFT_ARM_BACK(BodyPart.LEFT_ARM, Face.BACK, 44, 52, 4, 12);

        private BodyPart part;
        private Face face;
        private int sourceX;
        private int sourceY;
        private int width;
        private int height;

        BodyPartFace(BodyPart part, Face face, int sourceX, int sourceY, int width, int height) {
            this.part = part;
            this.face = face;
            this.sourceX = sourceX;
            this.sourceY = sourceY;
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public Face getFace() {
            return face;
        }

        public BodyPart getPart() {
            return part;
        }

        public int getWidth() {
            return width;
        }

        public int getSourceX() {
            return sourceX;
        }

        public int getSourceY() {
            return sourceY;
        }

        /**
         * A linear search in declaration order that returns the first entry with both the part and
         * the face, or null.
         */
        public static BodyPartFace find(BodyPart part, Face face) {
            for (BodyPartFace partFace : BodyPartFace.values()) {
                if (part == partFace.getPart() && face == partFace.getFace()) {
                    return partFace;
                }
            }
            return null;
        }
    }

    /**
     * Layout of each face's output: x and y are where drawOverlay places a part, and with width
     * and height they give the bounds getFaceSize measures. In every entry the width and height
     * equal those of the BodyPartFace with the same part and face, which is the size actually
     * copied.
     */
    public enum LegacyBodyPartFace {
        HEAD_FRONT(
                BodyPart.HEAD, Face.FRONT,
                4, 0, 8, 8
        ),
        RIGHT_ARM_FRONT(
                BodyPart.RIGHT_ARM, Face.FRONT,
                0, 8, 4, 12
        ),
        BODY_FRONT(
                BodyPart.BODY, Face.FRONT,
                4, 8, 8, 12
        ),
        LEFT_ARM_FRONT(
                BodyPart.LEFT_ARM, Face.FRONT,
                12, 8, 4, 12
        ),
        RIGHT_LEG_FRONT(
                BodyPart.RIGHT_LEG, Face.FRONT,
                4, 20, 4, 12
        ),
        LEFT_LEG_FRONT(
                BodyPart.LEFT_LEG, Face.FRONT,
                8, 20, 4, 12
        ),

        HEAD_BACK(
                BodyPart.HEAD, Face.BACK,
                4, 0, 8, 8
        ),
        RIGHT_ARM_BACK(
                BodyPart.RIGHT_ARM, Face.BACK,
                12, 8, 4, 12
        ),
        BODY_BACK(
                BodyPart.BODY, Face.BACK,
                4, 8, 8, 12
        ),
        LEFT_ARM_BACK(
                BodyPart.LEFT_ARM, Face.BACK,
                0, 8, 4, 12
        ),
        RIGHT_LEG_BACK(
                BodyPart.RIGHT_LEG, Face.BACK,
                8, 20, 4, 12
        ),
        LEFT_LEG_BACK(
                BodyPart.LEFT_LEG, Face.BACK,
                4, 20, 4, 12
        ),

        LEFT_ARM_TOP(
                BodyPart.LEFT_ARM, Face.TOP,
                0, 2, 4, 4
        ),
        HEAD_TOP(
                BodyPart.HEAD, Face.TOP,
                4, 0, 8, 8
        ),
        RIGHT_ARM_TOP(
                BodyPart.RIGHT_ARM, Face.TOP,
                12, 2, 4, 4
        ),

        HEAD_BOTTOM(
                BodyPart.HEAD, Face.BOTTOM,
                4, 0, 8, 8
        ),
        RIGHT_ARM_BOTTOM(
                BodyPart.RIGHT_ARM, Face.BOTTOM,
                0, 2, 4, 4
        ),
        RIGHT_LEG_BOTTOM(
                BodyPart.RIGHT_LEG, Face.BOTTOM,
                4, 2, 4, 4
        ),
        LEFT_LEG_BOTTOM(
                BodyPart.LEFT_LEG, Face.BOTTOM,
                8, 2, 4, 4
        ),
        LEFT_ARM_BOTTOM(
                BodyPart.LEFT_ARM, Face.BOTTOM,
                12, 2, 4, 4
        ),

        HEAD_LEFT(
                BodyPart.HEAD, Face.LEFT,
                0, 0, 8, 8
        ),
        LEFT_ARM_LEFT(
                BodyPart.LEFT_ARM, Face.LEFT,
                2, 8, 4, 12
        ),
        LEFT_LEG_LEFT(
                BodyPart.LEFT_LEG, Face.LEFT,
                2, 20, 4, 12
        ),

        HEAD_RIGHT(
                BodyPart.HEAD, Face.RIGHT,
                0, 0, 8, 8
        ),
        RIGHT_ARM_RIGHT(
                BodyPart.RIGHT_ARM, Face.RIGHT,
                2, 8, 4, 12
        ),
        RIGHT_LEG_RIGHT(
                BodyPart.RIGHT_LEG, Face.RIGHT,
                2, 20, 4, 12
        );


        private BodyPart part;
        private Face face;
        private int sourceX;
        private int sourceY;
        private int width;
        private int height;

        LegacyBodyPartFace(BodyPart part, Face face, int sourceX, int sourceY, int width, int height) {
            // Every constant uses this form, which forwards to the other constructor with false.
            this(part, face, sourceX, sourceY, width, height, false);
        }

        /**
         * Returns a new list of the face's entries in declaration order, empty when none match.
         */
        public static List<LegacyBodyPartFace> getPartsForFace(Face face) {
            List<LegacyBodyPartFace> parts = new ArrayList<>();

            for (final LegacyBodyPartFace partFace : LegacyBodyPartFace.values()) {
                if (partFace.face == face) {
                    parts.add(partFace);
                }
            }

            return parts;
        }

        /**
         * Bounds are measured from the origin as the largest right and bottom edges among the
         * face's entries. For LEFT, HEAD_LEFT ends at x 8 and LEFT_LEG_LEFT at y 32, giving 8x32.
         * A face with no entries gives 0x0.
         */
        public static Size getFaceSize(Face face) {
            int width = 0;
            int height = 0;

            for (final LegacyBodyPartFace bodyPartFace : LegacyBodyPartFace.values()) {
                if (bodyPartFace.getFace() == face) {
                    width = Math.max(width, bodyPartFace.getSourceX() + bodyPartFace.getWidth());
                    height = Math.max(height, bodyPartFace.getSourceY() + bodyPartFace.getHeight());
                }
            }

            return new Size(width, height);
        }

        public BodyPart getPart() {
            return part;
        }

        public int getWidth() {
            return width;
        }

        public int getSourceX() {
            return sourceX;
        }

        public int getSourceY() {
            return sourceY;
        }

        public int getHeight() {
            return height;
        }

        public Face getFace() {
            return face;
        }

        /**
         * Right and bottom are exclusive edges, so HEAD_FRONT gives (4,0) to (12,8).
         */
        public Rect toRect() {
            return new Rect(
                    sourceX,
                    sourceY,
                    sourceX + width,
                    sourceY + height);
        }

        // The boolean flag is not used.
        LegacyBodyPartFace(BodyPart part,
                           Face face,
                           int sourceX,
                           int sourceY,
                           int width,
                           int height,
                           boolean shit) {

            this.part = part;
            this.face = face;
            this.sourceX = sourceX;
            this.sourceY = sourceY;
            this.width = width;
            this.height = height;
        }
    }
}
