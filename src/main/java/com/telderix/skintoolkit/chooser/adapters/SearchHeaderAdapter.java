package com.telderix.skintoolkit.chooser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.views.SearchListener;

/**
 * One row on top of the list: a player name field and its search button.
 */
public class SearchHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final SearchListener listener;

    public SearchHeaderAdapter(Context context, SearchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chooser_search, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EditText field = (EditText) holder.itemView.findViewById(R.id.search_field);
        holder.itemView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = field.getText().toString().trim();
                if (query.length() > 0) {
                    listener.onSearch(query);
                }
            }
        });
    }
}
