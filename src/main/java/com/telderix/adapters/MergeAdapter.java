package com.telderix.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in one list. View types are kept apart by giving each
 * adapter its own range.
 */
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPES_PER_ADAPTER = 1000;
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();

    public void addAdapter(final RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * The adapter that shows the item at a position of the merged list.
     */
    public RecyclerView.Adapter getAdapter(int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                return adapter;
            }
            position -= adapter.getItemCount();
        }
        return null;
    }

    /**
     * The position within the given adapter of a position of the merged list, or -1 when another
     * adapter shows that item.
     */
    public int getLocalPosition(RecyclerView.Adapter target, int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter == target) {
                return position >= 0 && position < adapter.getItemCount() ? position : -1;
            }
            position -= adapter.getItemCount();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerView.Adapter adapter = getAdapter(position);
        return adapters.indexOf(adapter) * TYPES_PER_ADAPTER + adapter.getItemViewType(getLocalPosition(adapter, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapters.get(viewType / TYPES_PER_ADAPTER).onCreateViewHolder(parent, viewType % TYPES_PER_ADAPTER);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.Adapter adapter = getAdapter(position);
        adapter.onBindViewHolder(holder, getLocalPosition(adapter, position));
    }
}
