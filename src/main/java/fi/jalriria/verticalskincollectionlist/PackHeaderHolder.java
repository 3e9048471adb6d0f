/*
 * A RecyclerView holder for a pack header row; it inflates the layout once and caches the title,
 * price and icon views so that bind can refill them on each reuse without looking them up again.
 */
package fi.jalriria.verticalskincollectionlist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.jalriria.play_iap.R;

public class PackHeaderHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView priceView;
    private ImageView iconView;

    public PackHeaderHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is only used
        // to build layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pack_header, parent, false));

        titleView = (TextView) itemView.findViewById(R.id.title);
        priceView = (TextView) itemView.findViewById(R.id.price);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
    }

    /**
     * A null title or price shows empty text, and a null icon clears the image.
     */
    public void bind(String title, String price, Drawable icon) {
        titleView.setText(title);
        priceView.setText(price);
        iconView.setImageDrawable(icon);
    }
}
