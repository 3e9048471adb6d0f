/*
 * Feeds ArmorPart constants to ItemListAdapter: the title is the constant's name, the icon is its
 * drawable resource, and the ordinal serves as its stable id.
 */
package fi.jalriria.armoradapters;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

public class ArmorPartAdapter extends ItemListAdapter {
    private final List<ArmorPart> parts;

    public ArmorPartAdapter(List<ArmorPart> parts) {
        super(parts);
        this.parts = parts;
    }

    @Override
    protected void bindIcon(ImageView imageView, int position) {
        // Filtering, anti-aliasing and dithering are turned off so the pixel-art icon keeps hard
        // edges when scaled.
        final Drawable d = imageView.getContext().getResources().getDrawable(parts.get(position).getIconRes());
        d.setFilterBitmap(false);
        if(d instanceof BitmapDrawable){
            ((BitmapDrawable)d).setFilterBitmap(false);
            ((BitmapDrawable)d).setAntiAlias(false);
            ((BitmapDrawable)d).setDither(false);
        }
        imageView.setImageDrawable(d);

        // Sets the image again from the same resource id, which replaces the drawable configured
        // above.
        imageView.setImageResource(parts.get(position).getIconRes());
    }

    @Override
    public long getItemId(int position) {
        // The ordinal is fixed for each constant, which satisfies hasStableIds.
        return parts.get(position).ordinal();
    }

    @Override
    protected String getTitle(int position) {
        // Uses the enum name, e.g. "ARMS", rather than the label string resource.
        return parts.get(position).name();
    }
}
