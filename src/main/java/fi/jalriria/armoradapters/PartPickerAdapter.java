/*
 * Shows one row per ArmorPart in declaration order, so a row's position equals the constant's
 * ordinal. The selected part starts as ARMOR and is shown with the selection color.
 * setSelectedPart only stores the part, so the caller must refresh the rows to move the highlight.
 * A click goes from the row's listener through internalListener to the listener set by
 * setListener, carrying the position stored at bind time. Clicks made before a listener is set are
 * dropped.
 */
package fi.jalriria.armoradapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.R;

public class PartPickerAdapter extends RecyclerView.Adapter<PartPickerAdapter.PartViewHolder>{

    private ArmorPart selectedPart = ArmorPart.ARMOR;

    @Override
    public int getItemCount() {
        // The count follows the enum, so adding a constant adds a row.
        return ArmorPart.values().length;
    }

    public ArmorPart getSelectedPart() {
        return selectedPart;
    }

    @Override
    public void onBindViewHolder(PartViewHolder partViewHolder, int i) {

        // The row index goes straight into values(); this holds only while positions and ordinals
        // match.
        final ArmorPart part = ArmorPart.values()[i];
        partViewHolder.bind(i, part.getLabelRes(), part.getIconRes(), part == selectedPart);
    }

    public void setListener(OnPartClickListener listener) {
        this.listener = listener;
    }

    private OnPartClickListener listener;
    /**
     * Rows keep a reference to this forwarder rather than to the outer listener, so setListener
     * can replace or clear the listener at any time without rebinding.
     */
    private OnPartClickListener internalListener = new OnPartClickListener() {
        @Override
        public void onPartSelected(int position) {
            if (listener != null)
                listener.onPartSelected(position);
        }
    };

    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_part, viewGroup, false));
    }

    public void setSelectedPart(ArmorPart selectedPart) {
        this.selectedPart = selectedPart;
    }

    public class PartViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageView iconView;
        /**
         * Stores the position from the last bind, not getAdapterPosition(); it is 0 until the
         * first bind.
         */
        private int position;

        public PartViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.iconView = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (internalListener != null) {
                        internalListener.onPartSelected(position);
                    }
                }
            });
        }

        public void bind(final int position, int labelRes, int iconRes, boolean selected){
            this.position = position;
            this.titleView.setText(labelRes);

            final Context context = itemView.getContext();

            final Resources resources = context.getResources();

            final Drawable d = context.getResources().getDrawable(iconRes);
            // Filtering, anti-aliasing and dithering are turned off so the pixel-art icon stays
            // crisp when scaled.
            if(d instanceof BitmapDrawable){
                ((BitmapDrawable)d).setFilterBitmap(false);
                ((BitmapDrawable)d).setAntiAlias(false);
                ((BitmapDrawable)d).setDither(false);
            }
            iconView.setImageDrawable(d);

            // Sets the color for both states, so a recycled row never keeps an old highlight.
            itemView.setBackgroundColor(resources.getColor(selected ? ColorResources.colorSelected : ColorResources.colorPrimary));

        }
    }

    /**
     * Receives a row index, which equals the chosen part's ordinal in ArmorPart.values().
     */
    public interface OnPartClickListener {
        void onPartSelected(int position);
    }


}
