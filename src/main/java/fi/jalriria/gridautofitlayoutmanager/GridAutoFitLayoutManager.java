/*
 * GridLayoutManager that derives its span count from a fixed column width. The constructor
 * converts the requested dp width to pixels. Each layout pass divides the usable width (or height
 * for horizontal grids) by that column width. Two dirty flags and the last seen size keep the
 * count from being recomputed unless the column setting or the measured size changes.
 */
package fi.jalriria.gridautofitlayoutmanager;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutoFitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean columnWidthDirty = true;
    private boolean sizeDirty = true;
    private int lastSize;

    public GridAutoFitLayoutManager( Context context, int columnWidth ) {
        // Starts with one span; the real count is set in the first layout pass.
        super( context, 1 );
        setColumnWidth( computeColumnWidth( context, columnWidth ) );
    }

    private int computeColumnWidth( Context context, int columnWidthDp ) {
        // Falls back to a 200dp column width when none is given.
        int width;
        // e.g. at a display density of 2.0, the 200dp default becomes 400px.
        if ( columnWidthDp <= 0 )
            width = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics() );
        else
            width = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, columnWidthDp, context.getResources().getDisplayMetrics() );

        return width;
    }

    private void setColumnWidth( int newColumnWidth ) {
        // Non-positive or unchanged widths are ignored, so the dirty flag rises only on a real
        // change.
        if ( newColumnWidth > 0 && newColumnWidth != columnWidth ) {
            columnWidth = newColumnWidth;
            columnWidthDirty = true;
        }
    }

    // Recomputes the span count from the available space before laying out children.
    @Override
    public void onLayoutChildren( RecyclerView.Recycler recycler, RecyclerView.State state ) {
        int width = getWidth();
        int height = getHeight();
        // Only the size along the axis the columns divide is tracked.
        int size = getOrientation() == VERTICAL ? width : height;
        // lastSize starts at 0, so the first nonzero size always forces a recompute.
        if ( size != lastSize ) {
            sizeDirty = true;
            lastSize = size;
        }

        // A column-width change alone waits until the view has a nonzero size; a size change
        // recomputes regardless.
        if ( ( columnWidthDirty && columnWidth > 0 && width > 0 && height > 0 ) || sizeDirty ) {
            int totalSpace;
            if ( getOrientation() == VERTICAL )
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            else
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            // e.g. 1080px wide with 16px padding on each side and 400px columns gives 1048/400 = 2
            // spans; Math.max keeps one span when the space is narrower than a column or still
            // zero.
            int spanCount = Math.max( 1, totalSpace / columnWidth );
            setSpanCount( spanCount );
            columnWidthDirty = false;
            sizeDirty = false;
        }
        super.onLayoutChildren( recycler, state );
    }
}
