package com.telderix.skintoolkit.editor.preset;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.skintoolkit.views.PresetListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset drawer's rows: every skin, showing the front of the current part on the editing
 * layer, with a lock on skins of categories that are neither the user's nor bought. A row's id is
 * its skin's id. The skins are read again on every data change.
 */
public class PresetAdapter extends BaseAdapter {

    private final Context context;
    private final SkinConfiguration skinConfiguration;
    private final SkinDecoder skinDecoder;
    private final SkinDatabase skinDatabase;
    private final CategoryDatabase categoryDatabase;
    private final CoinStore coinStore;
    private final List<Skin> skins = new ArrayList<>();
    private int editingLayer;
    private PartType partType;

    public PresetAdapter(Context context, SkinConfiguration skinConfiguration, SkinDecoder skinDecoder,
                         int editingLayer, PartType partType) {
        this.context = context;
        this.skinConfiguration = skinConfiguration;
        this.skinDecoder = skinDecoder;
        this.editingLayer = editingLayer;
        this.partType = partType;
        this.skinDatabase = new SkinDatabase(context);
        this.categoryDatabase = new CategoryDatabase(context);
        this.coinStore = new CoinStore(context);
        loadSkins();
    }

    private void loadSkins() {
        skins.clear();
        Cursor cursor = skinDatabase.queryAll();
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                skins.add(SkinDatabase.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        loadSkins();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public Skin getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return skins.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresetListItemView item = convertView instanceof PresetListItemView
                ? (PresetListItemView) convertView : new PresetListItemView(context);
        Skin skin = getItem(position);

        SkinCategory category = categoryDatabase.getCategory(skin.getCategoryId());
        boolean locked = category != null && !category.isUserCreated() && !coinStore.isPurchased(category);
        item.getLock().setVisibility(locked ? View.VISIBLE : View.GONE);

        item.getPresetImage().setImageDrawable(null);
        SkinPart part = skinConfiguration.forPartType(partType);
        Bounds front = part != null ? part.getFrontLayer(editingLayer) : null;
        Bitmap texture = front != null ? skinDecoder.decodeSkin(skin, false) : null;
        if (texture != null && front.getxOffset() + front.getWidth() <= texture.getWidth()
                && front.getyOffset() + front.getHeight() <= texture.getHeight()) {
            Bitmap crop = Bitmap.createBitmap(texture, front.getxOffset(), front.getyOffset(),
                    front.getWidth(), front.getHeight());
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), crop);
            // Hard texel edges when the small crop is scaled up.
            drawable.setFilterBitmap(false);
            item.getPresetImage().setImageDrawable(drawable);
        }
        return item;
    }

    public PartType getPartType() {
        return partType;
    }

    public void setPartType(PartType partType) {
        this.partType = partType;
        super.notifyDataSetChanged();
    }

    public void setEditingLayer(int editingLayer) {
        this.editingLayer = editingLayer;
        super.notifyDataSetChanged();
    }
}
