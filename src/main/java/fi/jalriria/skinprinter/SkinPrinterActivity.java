/*
 * Prints every body part of a skin as a flat, unfolded box net with glue flaps. onCreate reads the
 * skin from the "skin_bitmap" extra and takes BodyPart values in adjacent pairs, so it expects an
 * even count. Each pair shares one row, left and right. A first pass sizes the page with
 * measureSkin and fitSize, and a second pass draws each part with drawSkinPart, which places six
 * faces and calls drawFace for each. The image is then sent to PrintHelper. measureSkin and
 * drawSkinPart must stay in step, because one gives the sizes and the other the positions.
 */
package fi.jalriria.skinprinter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.print.PrintHelper;

import fi.jalriria.play_iap.R;
import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.Face;
import fi.jalriria.skin3.ModelBox;

public class SkinPrinterActivity extends AppCompatActivity {

    /**
     * Gives, for each face, the sides on which drawFace draws a glue flap; FRONT, TOP and BOTTOM
     * have no entry, so forFace returns null for them and they get no flap.
     */
    public enum FaceEdges {
        LEFT(Face.LEFT, Edge.LEFT, Edge.TOP, Edge.BOTTOM),
        RIGHT(Face.RIGHT, Edge.TOP, Edge.BOTTOM),
        BACK(Face.BACK, Edge.TOP, Edge.BOTTOM),;
        private Face face;
        private Edge[] edges;
        FaceEdges(Face f, Edge... e) {
            face = f;
            edges = e;
        }
        public Edge[] getEdges() { return edges; }
        public static FaceEdges forFace(Face f) {
            for (FaceEdges fe : values()) {
                if (fe.face == f) {
                    return fe;
                }
            }
            return null;
        }
    }

    public enum Edge {
        LEFT(-1,0),
        TOP(0,-1),
        RIGHT(1,0),
        BOTTOM(0,1),;

        Edge(int i, int j) {

        }
    }

    /**
     * Grows one side so that height/width equals desiredRatio; the other side is kept. With ratio
     * 1.4142857, 100×100 gives scale 1.414 and becomes 100×141, while 100×200 gives scale 0.707
     * and becomes 141×200. Truncation to int can leave the result up to one pixel short.
     */
    private Point fitSize(int inputWidth, int inputHeight, double desiredRatio) {
        double currentRatio = (double) inputHeight / (double) inputWidth;
        double scale = desiredRatio / currentRatio;
        int finalWidth = inputWidth;
        int finalHeight = inputHeight;
        if (scale > 1.0d) {
            // Must scale up height
            finalHeight = (int) (inputHeight * scale);
        } else {
            // must scale up width (scale will then be used as division)
            finalWidth = (int) (inputWidth / scale);
        }
        return new Point(finalWidth, finalHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        Bitmap skinBitmap = getIntent().getParcelableExtra("skin_bitmap");
        // Flap thickness in pixels; measureSkin counts it in each part's size and drawFace uses it
        // as the depth of each flap.
        int factor = 2;

        BodyPart[] bodyParts = BodyPart.values();

        Point[] modelSizes = new Point[bodyParts.length/2];
        int maxWidth = 0;
        int maxHeight = 0;
        // First pass: a row is as wide as both of its parts together and as tall as the taller
        // one; the page takes the widest row and the sum of all row heights.
        for (int i = 0; i < bodyParts.length; i+=2) {
            Rect leftPart = measureSkin(bodyParts[i], factor);
            Rect rightPart = measureSkin(bodyParts[i+1], factor);
            int width = leftPart.width() + rightPart.width();
            int height = Math.max(leftPart.height(), rightPart.height());
            modelSizes[i/2] = new Point(width, height);
            maxWidth = Math.max(maxWidth, width);
            maxHeight += height;
        }
        // add margins
        maxWidth *= 1.2d;
        // The compound assignment truncates back to int, so a sum of 75 becomes 90.
        maxHeight *= 1.2d;
        // fit to A4
        Point finalSize = fitSize(maxWidth, maxHeight, 1.414285714285714);
        // Only the height added by fitSize is shared out, half above and half below each row; it
        // is zero when fitSize widened the page instead. The 20% added above is not part of it, so
        // that space stays blank below the last row.
        int heightMargin = (finalSize.y - maxHeight);
        // divide margin between items
        heightMargin /= bodyParts.length / 2;
        Bitmap bitmap = Bitmap.createBitmap(finalSize.x, finalSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int y = 0;
        for (int i = 0; i < bodyParts.length; i+=2) {
            BodyPart part = bodyParts[i];
            BodyPart rightBodyPart = bodyParts[i+1];
            Rect leftPart = measureSkin(part, factor);
            Rect rightPart = measureSkin(rightBodyPart, factor);
            // Divide sparse width to multiple areas
            int areas = 3;
            // The free width is split into three equal gaps: before the left part, between the
            // parts and after the right one. A 300-wide page with parts 80 and 100 wide leaves
            // 120, so the gaps are 40, the left part starts at 40 and the right one at 160.
            int width = finalSize.x - (leftPart.width() + rightPart.width());
            int areaWidth = width / areas;
            Log.d("SkinPrinterActivity", width + " " + areaWidth);
            int modelHeight = Math.max(leftPart.height(), rightPart.height());
            y += (heightMargin / 2);
            // Centres the shorter part vertically in its row; a part 40 high in a row 50 high
            // moves down 5.
            int leftDY = (modelHeight - leftPart.height()) / 2;
            drawSkinPart(factor, canvas, skinBitmap, areaWidth, y+leftDY, paint, part);
            int rightDY = (modelHeight - rightPart.height()) / 2;
            drawSkinPart(factor, canvas, skinBitmap, areaWidth*2 + leftPart.width(), y+rightDY, paint, rightBodyPart);
            y += modelHeight;
            y += (heightMargin / 2);
        }
        PrintHelper printHelper = new PrintHelper(this);
        // 1 is PrintHelper.SCALE_MODE_FIT, so the whole image fits on the page.
        printHelper.setScaleMode(1);
        // The tenfold upscale without filtering keeps each texel as a sharp square block when the
        // printer scales the image; the activity finishes once printing is done.
        printHelper.printBitmap("Skin Print", Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()*10, bitmap.getHeight()*10, false), new PrintHelper.OnPrintFinishCallback() {
            @Override
            public void onFinish() {
                setResult(RESULT_OK);
                finish();
            }
        });

    }


    /**
     * Draws the left face, then a column of top, front and bottom, then the right and back faces
     * beside the front. This totals the width and height that measureSkin reports.
     */
    private void drawSkinPart(int factor, Canvas canvas, Bitmap skinBitmap, int x, int y, Paint paint, BodyPart bodyPart) {
        ModelBox itemLeft = ModelBox.forPartAndFace(bodyPart, Face.LEFT);
        ModelBox itemFront = ModelBox.forPartAndFace(bodyPart, Face.FRONT);
        ModelBox itemRight = ModelBox.forPartAndFace(bodyPart, Face.RIGHT);
        ModelBox itemBack = ModelBox.forPartAndFace(bodyPart, Face.BACK);
        ModelBox itemBottom = ModelBox.forPartAndFace(bodyPart, Face.BOTTOM);
        ModelBox itemTop = ModelBox.forPartAndFace(bodyPart, Face.TOP);

        // Shifting by factor leaves room for the left flap inside the part's area; ly puts the
        // left face level with the front face.
        int lx = factor + x;
        int ly = y + itemTop.getHeight();
        drawFace(canvas, skinBitmap, lx, ly, factor, itemLeft, paint);
        int fx = lx + itemLeft.getWidth();
        int fy = y;
        drawFace(canvas, skinBitmap, fx, fy, factor, itemTop, paint);
        fy += itemTop.getHeight();
        drawFace(canvas, skinBitmap, fx, fy, factor, itemFront, paint);
        fy += itemFront.getHeight();
        drawFace(canvas, skinBitmap, fx, fy, factor, itemBottom, paint);
        int rx = fx + itemFront.getWidth();
        // fy has already moved past the front face, so subtracting its height puts the right and
        // back faces level with it again.
        int ry = fy - itemFront.getHeight();
        drawFace(canvas, skinBitmap, rx, ry, factor, itemRight, paint);
        rx += itemRight.getWidth();
        drawFace(canvas, skinBitmap, rx, ry, factor, itemBack, paint);
    }

    private void drawFace(Canvas canvas, Bitmap skinBitmap, int x, int y, int factor, ModelBox box, Paint paint) {
        // Flaps are stroked first, so the white fill below covers any part of a flap that overlaps
        // the face.
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        FaceEdges edges = FaceEdges.forFace(box.getFace());
        if (edges != null) {
            for (Edge edge : edges.getEdges()) {
                switch (edge) {
                    case LEFT:
                        canvas.drawRect(x-factor, y, x, y+box.getHeight(), paint);
                        break;
                    case RIGHT:
                        canvas.drawRect(x+box.getWidth(), y, x+box.getWidth()+factor, y+box.getHeight(), paint);
                        break;
                    case TOP:
                        canvas.drawRect(x, y-factor, x+box.getWidth()-1, y, paint);
                        break;
                    case BOTTOM:
                        // This rectangle starts inside the face; after the fill, only the band
                        // below the face stays visible.
                        canvas.drawRect(x, y+1, x+box.getWidth()-1, y+box.getHeight()+factor-1, paint);
                        break;
                }
            }
        }
        Rect drawRect = new Rect(x, y, x+box.getWidth(), y+box.getHeight());
        Rect bitmapRect = new Rect(box.getU(), box.getV(), box.getU()+box.getWidth(), box.getV()+box.getHeight());
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(drawRect, paint);
        canvas.drawBitmap(skinBitmap, bitmapRect, drawRect, null);
        // The part's offset region is drawn over the base texture, so its transparent pixels let
        // the base show through.
        bitmapRect.offset(box.getPart().getOffsetX(), box.getPart().getOffsetY());
        canvas.drawBitmap(skinBitmap, bitmapRect, drawRect, null);
    }

    /**
     * Width is the four side faces plus one left flap. Height is the larger of the
     * top/front/bottom column and the front face plus the top and bottom flaps. With all faces 8×8
     * and factor 2, that is 34×24.
     */
    private Rect measureSkin(BodyPart bodyPart, int factor) {
        ModelBox itemLeft = ModelBox.forPartAndFace(bodyPart, Face.LEFT);
        ModelBox itemFront = ModelBox.forPartAndFace(bodyPart, Face.FRONT);
        ModelBox itemRight = ModelBox.forPartAndFace(bodyPart, Face.RIGHT);
        ModelBox itemBack = ModelBox.forPartAndFace(bodyPart, Face.BACK);
        ModelBox itemBottom = ModelBox.forPartAndFace(bodyPart, Face.BOTTOM);
        ModelBox itemTop = ModelBox.forPartAndFace(bodyPart, Face.TOP);
        int w = itemLeft.getWidth() + itemFront.getWidth() + itemRight.getWidth() + itemBack.getWidth() + factor;
        int h = Math.max(itemTop.getHeight() + itemFront.getHeight() + itemBottom.getHeight(), itemFront.getHeight() + factor + factor);
        return new Rect(0, 0, w, h);
    }

}
