/*
 * Base for the spinner adapters in this package. The closed spinner shows only a centered text
 * title. Dropdown rows inflate a layout with an icon and a title, and the row at selectedPosition
 * gets the selection color. Subclasses supply getTitle, bindIcon and getItemId, all keyed by
 * position in the list passed to the constructor. The list is kept by reference, and the adapter
 * reports stable ids, so each subclass id must stay with its item.
 */
package fi.jalriria.armoradapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.R;

import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter {

    private final List<?> items;

    /**
     * Defaults to 0, so the first row is highlighted until it is set; the setter does not notify.
     */
    private int selectedPosition;

    public ItemListAdapter(List<?> items) {
        this.items = items;

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();

        // Recycled rows are reused, so the color, text and icon below are set on every call.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.category_spinner_item, parent, false);
        }

        convertView.setBackgroundColor(context.getResources().getColor(position == selectedPosition ? ColorResources.colorSelected : ColorResources.colorPrimary));

        final ImageView imageView = convertView.findViewById(R.id.spinner_icon);

        final TextView textView = convertView.findViewById(R.id.spinner_text);
        textView.setText(getTitle(position));
        bindIcon(imageView, position);

        return convertView;

    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public boolean hasStableIds() {
        // The spinner may match rows by id, so getItemId in each subclass must return an id that
        // belongs to the item rather than to the position.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is assumed to be a TextView made by this method.
        TextView textView = (TextView) convertView;

        if (textView == null) {
            textView = new TextView(parent.getContext());
        }

        // The style, gravity and layout are reapplied on every call, so reused views look the same
        // as new ones.
        textView.setTextAppearance(parent.getContext(), R.style.SpinnerText);
        textView.setText(getTitle(position));
        textView.setGravity(Gravity.CENTER);

        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;

    }

    protected abstract String getTitle(int position);

    protected abstract void bindIcon(ImageView imageView, int position);
}
