/*
 * Draws a square color chooser: a hue/saturation disc in the middle, and a ring around it whose
 * left half shows the current color and whose right half is a value slider, with pointers for the
 * current hue/saturation and value. onMeasure makes the view square. onSizeChanged then derives
 * every radius, the wheel bitmap, the ring paths and the gradient rotation from the width, so
 * onDraw depends on it having run. Touches on the disc or on the right half of the ring rewrite
 * the shared colorHSV array, trigger a redraw and push the result to the ColorSource. Colors set
 * on the source come back through colorSourceListener into the same array.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Color wheel for hue and saturation with a value slider arc on its right side.
 */
public class ColorPicker
        extends View
        implements ColorChooser {

    private static final String TAG = "ColorPicker";

    /**
     * Pixel sizes set in onSizeChanged as percentages of the width, taken from the param constants
     * below.
     */
    private int outerPadding;
    private int innerPadding;
    private int valueSliderWidth;
    private int arrowPointerSize;

    /**
     * Radii from the center, each smaller than the next: colorWheelRadius bounds the disc, and
     * innerWheelRadius and outerWheelRadius bound the ring. For a 400 px wide view they are 116,
     * 136 and 176.
     */
    private int colorWheelRadius;
    private int innerWheelRadius;
    private int outerWheelRadius;
    private RectF colorPointerCoords;
    private RectF innerWheelRect;
    private RectF outerWheelRect;

    private Paint colorPointerPaint;
    private Paint valuePointerPaint;
    private Paint valuePointerArrowPaint;
    private Paint colorWheelPaint;
    private Paint valueSliderPaint;
    private Paint colorViewPaint;

    private Path colorViewPath;
    private Path valueSliderPath;
    private Path arrowPointerPath;

    private Matrix gradientRotationMatrix;

    private Bitmap colorWheelBitmap;

    private ColorSource colorSource;

    /**
     * Percent of the view width; for a 400 px view these give 8, 20, 40 and 16 px. Integer
     * division truncates, so any width under 25 px gives an arrow size of 0.
     */
    private final int paramOuterPadding = 2;
    private final int paramInnerPadding = 5;
    private final int paramValueSliderWidth = 10;
    private final int paramArrowPointerSize = 4;
    /**
     * False until the first touch update after the last visibility change; it makes the
     * hasFinished argument of setColor true for that first update only.
     */
    private boolean hasChanged = false;

    /**
     * Current color as hue in degrees, saturation 0..1 and value 0..1, shared by drawing, touch
     * handling and the source listener; it starts as white.
     */
    float colorHSV[] = {0, 0, 1.0F};

    public ColorPicker(Context context)
    {
        super(context);
        init();
    }

    public ColorPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Creates the bitmap for the hue and saturation wheel.
     */
    private Bitmap createColorWheelBitmap(int width, int height)
    {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int colour[] = new int[13];
        float hsv[] = {0, 1, 1};
        for (int i = 0; i < colour.length; i++)
        {
            // The sweep starts on the positive x axis and, with y pointing down, turns clockwise,
            // so the 180 offset puts hue 180 at the right edge and hue 0 at the left; touch
            // handling undoes it by adding 180 to the atan2 angle.
            hsv[0] = (i * 30 + 180) % 360;
            colour[i] = Color.HSVToColor(hsv);
        }
        // The last stop repeats the first so the sweep closes without a seam at the starting
        // angle.
        colour[12] = colour[0];
        SweepGradient g = new SweepGradient(width / 2, height / 2, colour, null);
        // Opaque white at the center fading to fully transparent at colorWheelRadius; drawn
        // SRC_OVER on top of the sweep, it lowers saturation toward the center, matching
        // saturation = distance / radius in onTouchEvent.
        RadialGradient rg = new RadialGradient(width / 2, height / 2, colorWheelRadius, 0xffffffff, 0x00FFFFFF, Shader.TileMode.CLAMP);

        ComposeShader cs = new ComposeShader(g, rg, PorterDuff.Mode.SRC_OVER);
        colorWheelPaint.setShader(cs);

        Canvas c = new Canvas(bm);
        c.drawCircle(width / 2, height / 2, colorWheelRadius, colorWheelPaint);
        return bm;
    }

    private void drawPointerArrow(Canvas canvas)
    {
        // Builds a triangle whose tip touches the ring's outer edge at the value angle and whose
        // base lies arrowPointerSize further out, fills it with the current color, then outlines
        // it in black.
        int x0 = getWidth() / 2;
        int y0 = getHeight() / 2;

        // Same mapping as the value slider: value 0 gives -pi/2, straight up because y points
        // down; 0.5 gives the 3 o'clock direction; 1 gives straight down.
        double angleFromVertical = (colorHSV[2] - 0.5f) * Math.PI;

        // Half the angular width of the arrow base: 2*pi/192 radians, or 1.875 degrees.
        double arrowHeadHalfAngle = 2 * Math.PI / 192;
        double arrowTopSide1Angle = angleFromVertical + arrowHeadHalfAngle;
        double arrowTopSide2Angle = angleFromVertical - arrowHeadHalfAngle;

        double x1 = Math.cos(angleFromVertical) * (outerWheelRadius);
        double y1 = Math.sin(angleFromVertical) * (outerWheelRadius);

        double x2 = Math.cos(arrowTopSide1Angle) * (outerWheelRadius + arrowPointerSize);
        double y2 = Math.sin(arrowTopSide1Angle) * (outerWheelRadius + arrowPointerSize);

        double x3 = Math.cos(arrowTopSide2Angle) * (outerWheelRadius + arrowPointerSize);
        double y3 = Math.sin(arrowTopSide2Angle) * (outerWheelRadius + arrowPointerSize);

        arrowPointerPath.reset();
        arrowPointerPath.moveTo((float) x1 + x0, (float) y1 + y0);
        arrowPointerPath.lineTo((float) x2 + x0, (float) y2 + y0);
        arrowPointerPath.lineTo((float) x3 + x0, (float) y3 + y0);
        arrowPointerPath.lineTo(x0 + (float) x1, y0 + (float) y1);

        // One paint serves both the fill and the stroke, so its color and style are set again
        // before each draw.
        valuePointerArrowPaint.setColor(Color.HSVToColor(colorHSV));
        valuePointerArrowPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPointerPath, valuePointerArrowPaint);

        valuePointerArrowPaint.setStyle(Paint.Style.STROKE);
        valuePointerArrowPaint.setStrokeJoin(Paint.Join.ROUND);
        valuePointerArrowPaint.setColor(0xFF000000);
        canvas.drawPath(arrowPointerPath, valuePointerArrowPaint);
    }

    private void init()
    {
        // Creates the paints, paths and rectangles once; their sizes, shaders and shapes are
        // filled in later by onSizeChanged and onDraw.
        colorPointerPaint = new Paint();
        colorPointerPaint.setStyle(Paint.Style.STROKE);
        colorPointerPaint.setStrokeWidth(2);
        colorPointerPaint.setARGB(128, 0, 0, 0);

        valuePointerPaint = new Paint();
        valuePointerPaint.setStyle(Paint.Style.STROKE);
        valuePointerPaint.setStrokeWidth(2);

        valuePointerArrowPaint = new Paint();

        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);

        valueSliderPaint = new Paint();
        valueSliderPaint.setAntiAlias(true);
        valueSliderPaint.setDither(true);

        colorViewPaint = new Paint();
        colorViewPaint.setAntiAlias(true);

        colorViewPath = new Path();
        valueSliderPath = new Path();
        arrowPointerPath = new Path();

        outerWheelRect = new RectF();
        innerWheelRect = new RectF();
        colorPointerCoords = new RectF();
    }

    private void updateColor()
    {
        int color = colorSource.getColor();
        Color.colorToHSV(color, colorHSV);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        int x0 = getWidth() / 2;
        int y0 = getHeight() / 2;

        // Draw color wheel
        canvas.drawBitmap(colorWheelBitmap, x0 - colorWheelRadius, y0 - colorWheelRadius, null);

        // Draw color view
        colorViewPaint.setColor(Color.HSVToColor(colorHSV));
        // colorViewPath is the left half of the ring, so the current color appears beside the
        // slider.
        canvas.drawPath(colorViewPath, colorViewPaint);

        // Draw value slider
        float[] valueViewHsv = {colorHSV[0], colorHSV[1], 1};
        // With no positions the stops spread evenly over the full turn: black at 0, the full-value
        // color at 180 degrees and white at 360. Rotated so 0 points up, the right-half slider
        // runs from black at the top to the full-value color at the bottom, matching value 0 at
        // the top and 1 at the bottom.
        SweepGradient sweepGradient = new SweepGradient(x0, y0, new int[]{0xFF000000, Color.HSVToColor(valueViewHsv), 0xFFFFFFFF}, null);
        sweepGradient.setLocalMatrix(gradientRotationMatrix);
        valueSliderPaint.setShader(sweepGradient);
        canvas.drawPath(valueSliderPath, valueSliderPaint);

        // Draw pointer on color wheel
        float colorRad = (float) Math.toRadians(colorHSV[0]);
        // Inverse of the touch mapping. Because hue is the atan2 angle plus 180 degrees, the
        // negated cosine and sine point back along the touched direction, scaled by saturation.
        // Example: hue 180 with saturation 1 gives x0 + colorWheelRadius, the right edge.
        int colorPointX = (int) ((-Math.cos(colorRad) * colorHSV[1]) * colorWheelRadius) + x0;
        int colorPointY = (int) ((-Math.sin(colorRad) * colorHSV[1]) * colorWheelRadius) + y0;
        // The oval's bounding box is pointerRadius wide and centered on the color point; for
        // colorWheelRadius 116 that is 8.7 px.
        float pointerRadius = 0.075f * colorWheelRadius;
        int pointerX = (int) (colorPointX - pointerRadius / 2);
        int pointerY = (int) (colorPointY - pointerRadius / 2);
        colorPointerCoords.set(pointerX, pointerY, pointerX + pointerRadius, pointerY + pointerRadius);
        canvas.drawOval(colorPointerCoords, colorPointerPaint);

        // Draw pointer on value slider
        valuePointerPaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - colorHSV[2]}));
        double valueRad = (colorHSV[2] - 0.5f) * Math.PI;
        float cosValue = (float) Math.cos(valueRad);
        float sinValue = (float) Math.sin(valueRad);

        canvas.drawLine(x0 + cosValue * innerWheelRadius, y0 + sinValue * innerWheelRadius, x0 + cosValue * outerWheelRadius, y0 + sinValue
                * outerWheelRadius, valuePointerPaint);

        // Skipped when the width is too small to give a non-zero arrow size.
        if (arrowPointerSize > 0)
        {
            drawPointerArrow(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Uses the smaller offered size for both sides, so the view is square and the round wheel
        // fits.
        int chosenDimension = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(chosenDimension, chosenDimension);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        int x0 = w / 2;
        int y0 = h / 2;

        // All sizes scale with the width alone; the height only supplies the center.
        int sizeX = w;

        innerPadding = sizeX * paramInnerPadding / 100;
        outerPadding = sizeX * paramOuterPadding / 100;
        arrowPointerSize = sizeX * paramArrowPointerSize / 100;
        valueSliderWidth = sizeX * paramValueSliderWidth / 100;

        // Example w = 400: outer = 200 - 8 - 16 = 176, inner = 176 - 40 = 136, disc = 136 - 20 =
        // 116. This leaves room for the arrow and the padding outside the ring.
        outerWheelRadius = w / 2 - outerPadding - arrowPointerSize;
        innerWheelRadius = outerWheelRadius - valueSliderWidth;
        colorWheelRadius = innerWheelRadius - innerPadding;

        outerWheelRect.set(x0 - outerWheelRadius, y0 - outerWheelRadius, outerWheelRadius + x0, outerWheelRadius + y0);
        innerWheelRect.set(x0 - innerWheelRadius, y0 - innerWheelRadius, x0 + innerWheelRadius, y0 + innerWheelRadius);

        // The bitmap is exactly the disc's bounding square, and onDraw places it at the center
        // minus colorWheelRadius.
        colorWheelBitmap = createColorWheelBitmap(colorWheelRadius * 2, colorWheelRadius * 2);

        gradientRotationMatrix = new Matrix();
        // Turns the slider's sweep gradient so it starts at the top instead of the 3 o'clock
        // direction.
        gradientRotationMatrix.preRotate(270, w / 2, h / 2);

        colorViewPath.reset();
        // The outer arc runs from the top counter-clockwise to the bottom, then the inner arc runs
        // back up, enclosing the left half of the ring.
        colorViewPath.arcTo(outerWheelRect, 270, -180);
        colorViewPath.arcTo(innerWheelRect, 90, 180);

        valueSliderPath.reset();
        // Mirror of the path above: the right half of the ring, from 270 to 90 degrees clockwise.
        valueSliderPath.arcTo(outerWheelRect, 270, 180);
        valueSliderPath.arcTo(innerWheelRect, 90, -180);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean update = false;
        boolean handled = true;
        // Down and move both return true, so the view keeps receiving the moves of a drag even
        // when they fall outside both regions; every other action goes to View.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                int x = (int) event.getX();
                int y = (int) event.getY();
                int cx = x - getWidth() / 2;
                int cy = y - getHeight() / 2;
                // Distance of the touch from the view center; it chooses between the disc and the
                // slider.
                double d = Math.sqrt(cx * cx + cy * cy);

                if (d <= colorWheelRadius)
                {
                    // atan2 returns -180..180 degrees, so adding 180 yields 0..360 and reverses
                    // the offset used when the wheel was drawn.
                    colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
                    colorHSV[1] = Math.max(0.0f, Math.min(1.0f, (float) (d / colorWheelRadius)));
                    update = true;
                    invalidate();
                }
                else if (x >= getWidth() / 2 && d >= innerWheelRadius)
                {// Value slider is on the right half
                    // Only touches at or right of the center column and on or beyond the ring's
                    // inner edge reach this branch, where atan2 lies in -pi/2..pi/2. Dividing by
                    // pi and adding 0.5 maps that to 0 at the top through 1 at the bottom, clamped
                    // to 0..1. Distance has no outer limit here.
                    colorHSV[2] = (float) Math.max(0, Math.min(1, (Math.atan2(cy, cx) / Math.PI) + 0.5));
                    update = true;
                    invalidate();
                }

                if (update && colorSource != null)
                {
                    // hasFinished is true only for the first update after a visibility change;
                    // later moves pass false.
                    colorSource.setColor(Color.HSVToColor(colorHSV), !hasChanged);
                    hasChanged = true;
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }

        return handled;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        // Resetting here makes the next touch update after the view is shown or hidden report
        // hasFinished as true again.
        hasChanged = false;
    }

    @Override
    public void setColorSource(ColorSource colorSource)
    {
        // Unregisters from the previous source before switching, so only the current source
        // updates this view; null just detaches it.
        if (this.colorSource != null)
        {
            this.colorSource.removeColorSourceListener(colorSourceListener);
        }
        this.colorSource = colorSource;
        if (colorSource != null)
        {
            this.colorSource.addColorSourceListener(colorSourceListener);
        }
    }

    private ColorSource.ColorSourceListener colorSourceListener = new ColorSource.ColorSourceListener()
    {

        @Override
        public void onColorChanged(int color)
        {
            // Writes straight into colorHSV; postInvalidate can be called from threads other than
            // the UI thread.
            Color.colorToHSV(color, colorHSV);
            postInvalidate();
        }
    };
}
