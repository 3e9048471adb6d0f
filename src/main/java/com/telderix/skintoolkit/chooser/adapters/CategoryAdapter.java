package com.telderix.skintoolkit.chooser.adapters;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.SkinToolkitProvider;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.networking.RequestManager;
import com.telderix.skintoolkit.skins.SkinCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * One row: a strip with the names of the skin packs there are.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final RequestManager requestManager;
    private final CategoryDatabase categoryDatabase;
    private final List<SkinCategory> categories = new ArrayList<>();
    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    public CategoryAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
        this.categoryDatabase = new CategoryDatabase(context);
    }

    public void reload() {
        categories.clear();
        List<String> names = new ArrayList<>();
        Cursor cursor = categoryDatabase.queryAll();
        try {
            while (cursor.moveToNext()) {
                SkinCategory category = CategoryDatabase.fromCursor(cursor);
                if (!category.isUserCreated() && !names.contains(category.getCategoryName())) {
                    names.add(category.getCategoryName());
                    categories.add(category);
                }
            }
        } finally {
            cursor.close();
        }
        notifyDataSetChanged();
    }

    public void startListening() {
        context.getContentResolver().registerContentObserver(SkinToolkitProvider.categoriesUri, true, observer);
    }

    public void stopListening() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public int getItemCount() {
        return categories.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chooser_categories, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout strip = (LinearLayout) holder.itemView.findViewById(R.id.category_strip);
        strip.removeAllViews();
        for (SkinCategory category : categories) {
            TextView name = (TextView) LayoutInflater.from(context).inflate(R.layout.item_chooser_category, strip, false);
            name.setText(category.getCategoryName());
            strip.addView(name);
        }
    }
}
