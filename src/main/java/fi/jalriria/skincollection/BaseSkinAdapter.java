/*
 * Generic requery-backed RecyclerView adapter that binds each row's SkinViewHolder to the image
 * URIs and allowed flag that subclasses supply through getUris and isAllowed. Every holder gets
 * the same internal click listener. That listener forwards the clicked position to whichever
 * selection listener is set at that moment, so the selection listener can be set or replaced after
 * holders already exist.
 */
package fi.jalriria.skincollection;

import android.net.Uri;
import android.view.ViewGroup;

import fi.jalriria.skins2.SkinViewHolder;

import java.util.List;

abstract class BaseSkinAdapter<T> extends io.requery.android.QueryRecyclerAdapter<T, SkinViewHolder>{

    private final int layoutRes;

    private SkinViewHolder.SkinClickListener selectionListener;

    /**
     * Clicks are dropped while no selection listener is set.
     */
    private SkinViewHolder.SkinClickListener itemListener = new SkinViewHolder.SkinClickListener() {
        @Override
        public void onPositionClick(int position) {
            if (selectionListener != null) {
                selectionListener.onPositionClick(position);
            }
        }
    };

    public BaseSkinAdapter(int layout) {
        layoutRes = layout;
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkinViewHolder holder = SkinViewHolder.create(parent, layoutRes);
        holder.setOnPositionClickListener(itemListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(T element, SkinViewHolder holder, int position) {

        boolean allowed = isAllowed(position);

        holder.bind(getUris(position), allowed, position);
    }

    public void setSelectionListener(SkinViewHolder.SkinClickListener clickListener) {
        selectionListener = clickListener;
    }

    public abstract List<Uri> getUris(int position);

    public abstract boolean isAllowed(int position);
}
