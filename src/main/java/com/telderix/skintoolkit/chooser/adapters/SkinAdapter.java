package com.telderix.skintoolkit.chooser.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderix.adapters.SpannedAdapter;
import com.telderix.headers.HeaderProvider;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.chooser.SkinCategoryHeader;
import com.telderix.skintoolkit.database.ChangeAction;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.rendering.SimpleSkinRenderer;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * The skins of one category type, grouped by category: a header row per category (title, price,
 * lock), then its skins, a front view each. While picking a skin, only the user's own skins show.
 */
public class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderProvider, SpannedAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SKIN = 1;

    private final Context context;
    private final SkinActionListener listener;
    private final int categoryType;
    private final int spanCount;
    private final SkinDatabase skinDatabase;
    private final CoinStore coinStore;
    private final SkinDecoder skinDecoder;
    private final SimpleSkinRenderer skinRenderer;
    private final LruCache<String, Bitmap> previews = new LruCache<>(64);
    private final List<Row> rows = new ArrayList<>();
    private boolean pickingSkin;
    private boolean headersEnabled = true;

    private static class Row {
        final SkinCategory category;
        final Skin skin;

        Row(SkinCategory category, Skin skin) {
            this.category = category;
            this.skin = skin;
        }
    }

    public SkinAdapter(Context context, SkinActionListener listener, int categoryType, int spanCount) {
        this.context = context;
        this.listener = listener;
        this.categoryType = categoryType;
        this.spanCount = spanCount;
        this.skinDatabase = new SkinDatabase(context);
        this.coinStore = new CoinStore(context);
        this.skinDecoder = new SkinDecoder(context.getAssets());
        this.skinRenderer = new SimpleSkinRenderer(context);
        refresh(false);
    }

    public void setPickingSkin(boolean pickingSkin) {
        this.pickingSkin = pickingSkin;
    }

    public void setHeadersEnabled(boolean headersEnabled) {
        this.headersEnabled = headersEnabled;
    }

    /**
     * Reads the skins again; with clearPreviews the skins' pictures are drawn again too.
     */
    public void refresh(boolean clearPreviews) {
        if (clearPreviews) {
            previews.evictAll();
        }
        rows.clear();
        Cursor cursor = skinDatabase.queryAll();
        try {
            long lastCategoryId = -1;
            while (cursor.moveToNext()) {
                SkinCategory category = CategoryDatabase.fromCursor(cursor);
                boolean shown = category.getType() == categoryType && (!pickingSkin || category.isUserCreated());
                if (!shown) {
                    continue;
                }
                if (headersEnabled && category.getId() != lastCategoryId) {
                    rows.add(new Row(category, null));
                    lastCategoryId = category.getId();
                }
                rows.add(new Row(category, SkinDatabase.fromCursor(cursor)));
            }
        } finally {
            cursor.close();
        }
        notifyDataSetChanged();
    }

    public void onSkinChanged(long skinId, ChangeAction action) {
        previews.remove(Long.toString(skinId));
        refresh(false);
    }

    @Override
    public long getHeaderId(int position) {
        Row row = rows.get(position);
        return row.skin == null ? row.category.getId() : -1;
    }

    /**
     * The id of the skin at that position, or -1 for a header.
     */
    public long getSkinId(int position) {
        Skin skin = rows.get(position).skin;
        return skin == null ? -1 : skin.getId();
    }

    @Override
    public void notifyHeadersChanged() {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).skin == null) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getSpanSize(int position, int spanCount) {
        return rows.get(position).skin == null ? spanCount : 1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).skin == null ? TYPE_HEADER : TYPE_SKIN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = new SkinCategoryHeader(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_chooser_skin, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        if (row.skin == null) {
            ((SkinCategoryHeader) holder.itemView).bindCategory(row.category, coinStore.isPurchased(row.category));
            return;
        }
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.skin_preview);
        image.setImageDrawable(preview(row.skin));
        holder.itemView.setContentDescription(row.category.getCategoryName() + " " + (position - headerPosition(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkinClick(row.category, row.skin);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onSkinLongClick(row.category, row.skin);
            }
        });
    }

    private int headerPosition(int position) {
        while (position > 0 && rows.get(position).skin != null) {
            position--;
        }
        return rows.get(position).skin == null ? position : -1;
    }

    private BitmapDrawable preview(Skin skin) {
        String key = Long.toString(skin.getId());
        Bitmap preview = previews.get(key);
        if (preview == null) {
            Bitmap texture = skinDecoder.decodeSkin(skin, false);
            if (texture == null) {
                return null;
            }
            preview = skinRenderer.renderSkin(texture, SideType.FRONT, 1);
            previews.put(key, preview);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), preview);
        drawable.setFilterBitmap(false);
        return drawable;
    }
}
