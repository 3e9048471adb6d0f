/*
 * Feeds a spinner with one item per Tool constant, in declaration order, so a position is both the
 * index into Tool.values() and the item id. The closed spinner shows only the tool's icon, with
 * its label as content description, while dropdown rows inflate a layout showing the icon next to
 * the label text. Each Tool entry pairs a SkinEditor.Tool with its drawable and string resource
 * ids.
 */
package fi.jalriria.skineditorforminecraft;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;

class ToolSpinnerAdapter extends BaseAdapter {

    /**
     * The index must lie in 0..getCount()-1, or the array access throws
     * ArrayIndexOutOfBoundsException; values() builds a fresh array on each call.
     */
    private Tool toolAt(int index) {
        return Tool.values()[index];
    }

    @Override
    public int getCount() {
        return Tool.values().length;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and only refilled; a new row is inflated with attachToRoot
        // false so it gets the parent's layout params without being added to it.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.icon_spinner_item, parent, false);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.spinner_icon);
        TextView text = (TextView) view.findViewById(R.id.spinner_text);
        Tool tool = toolAt(position);
        icon.setImageResource(tool.getIconRes());
        text.setText(tool.getLabelRes());

        return view;
    }

    @Override
    public Object getItem(int position) {
        return toolAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled view is cast to ImageView because this method only ever returns ImageViews;
        // the image is reset every time since a recycled view may show another tool.
        ImageView icon = view == null ? new ImageView(parent.getContext()) : (ImageView) view;
        Tool tool = toolAt(position);
        icon.setImageResource(tool.getIconRes());
        icon.setContentDescription(parent.getContext().getString(tool.getLabelRes()));
        return icon;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Declaration order sets the spinner order and the item ids.
     */
    public enum Tool {
        BRUSH(SkinEditor.Tool.BRUSH, Drawable2.ic_brush_white_24dp, R.string.brush),
        PAINT_BUCKET(SkinEditor.Tool.PAINT_BUCKET, Drawable2.ic_format_paint_black_24dp, R.string.paint_bucket),
        ERASER(SkinEditor.Tool.ERASER, Drawable2.ic_eraser, R.string.eraser),
        COLOR_PICKER(SkinEditor.Tool.COLOR_PICKER, Drawable2.ic_colorize_black_24dp, R.string.color_picker);

        /**
         * Holds the SkinEditor.Tool this entry selects.
         */
        private SkinEditor.Tool region;
        /**
         * Drawable resource id for the icon; labelRes is the string resource id for the text and
         * content description.
         */
        private int iconRes;
        private int labelRes;

        Tool(SkinEditor.Tool region, int iconRes, int labelRes) {
            this.region = region;
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public SkinEditor.Tool getRegion() {
            return region;
        }
    }
}
