/*
 * Supplies the rows of a list of preset skins; each row shows a crop of one skin part, with a lock
 * icon over presets that are not yet available. The category manager gives the row count and the
 * skin for each position. Each getView call decodes the whole skin from assets and crops the
 * rectangle of the current part's front layer at the editor's editing layer. It then sizes the row
 * to the preview width while keeping that rectangle's aspect ratio. Calling setPartType switches
 * the previewed part and redraws the visible rows.
 */
package com.telderix.skintoolkit.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telderix.iaplibrary.store.McInventory;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.SkinCategoryManager;
import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.skintoolkit.util.SkinUtil;
import com.telderix.skintoolkit.views.PresetListItem;

import java.io.IOException;

public class PresetListAdapter extends BaseAdapter {
    private static final String TAG = PresetListAdapter.class.getSimpleName();
    private SkinCategoryManager skinCategoryManager;
    /**
     * Part whose texture rectangle is cropped from every preset; it is replaced through
     * setPartType.
     */
    private PartType presetPart;
    private Context context;
    private McInventory mcInventory;
    private final EditorState editorState;
    private SkinConfiguration config;

    public PresetListAdapter(Context context, EditorState editorState, McInventory mcInventory, PartType currentPart, SkinCategoryManager skinCategoryManager, SkinConfiguration config) {
        this.context = context;
        this.editorState = editorState;
        this.mcInventory = mcInventory;
        this.skinCategoryManager = skinCategoryManager;
        this.config = config;
        this.presetPart = currentPart;
    }

    @Override
    public int getCount() {
        return skinCategoryManager.getSize();
    }

    @Override
    public Object getItem(int position) {
        return skinCategoryManager.getSkinForPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and the cast assumes the list only hands back
        // views that this adapter created.
        PresetListItem pli = (PresetListItem) convertView;
        if (pli == null) {
            pli = new PresetListItem(context);
        }
        Skin skin = (Skin) getItem(position);
        SkinCategory category = skinCategoryManager.getCategoryForPosition(position);

        ImageView lock = pli.getLock();
        // The lock is hidden when the inventory holds the category or when the category's value is
        // 0, so any zero-valued category shows unlocked.
        if (mcInventory.hasItem(category) || category.getValue() == 0) {
            lock.setVisibility(View.GONE);
        } else {
            lock.setVisibility(View.VISIBLE);
        }

        // The crop rectangle is read again on every call, so a change of editing layer shows up
        // once the rows are redrawn.
        SkinPart sp = config.forPartType(presetPart);
        Bounds bounds = sp.getFrontLayer(editorState.getEditingLayer());
        int width = bounds.getWidth();
        int height = bounds.getHeight();

        // Aspect ratio of the part, width over height; for an 8x12 rectangle it is about 0.667.
        double ratio = width/(double)height;

        try {
            Bitmap decodeSkin = SkinUtil.decodeSkin(context.getAssets(), skin);
            if (decodeSkin != null) {
                ImageView image = pli.getPresetImage();

                // The part lies outside the decoded skin, so there is nothing to preview
                if (bounds.getxOffset() + bounds.getWidth() > decodeSkin.getWidth() ||
                        bounds.getyOffset() + bounds.getHeight() > decodeSkin.getHeight()) {
                    image.setImageDrawable(null);
                    // Returns before the layout parameters are set, so a reused row keeps the size
                    // it had before.
                    return pli;
                }

                // Copies just the part's rectangle out of the full skin.
                Bitmap preset = Bitmap.createBitmap(decodeSkin, bounds.getxOffset(), bounds.getyOffset(), width, height);
                BitmapDrawable bm = new BitmapDrawable(context.getResources(), preset);
                // Antialiasing, dithering and filtering are all off, so the few texels stay
                // hard-edged blocks when scaled up to preview size.
                bm.setAntiAlias(false);
                bm.setDither(false);
                bm.setFilterBitmap(false);

                int expectedWidth = context.getResources().getDimensionPixelSize(R.dimen.preset_preview_width);
                // Height follows from the ratio: with a 120 px preview width and an 8x12 part, 120
                // / 0.667 gives 180 px.
                int expectedHeight = (int)(expectedWidth / ratio);

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(expectedWidth, expectedHeight);
                pli.setLayoutParams(layoutParams);

                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageDrawable(bm);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                // The decoded skin is needed only for the crop, so it is recycled once the crop
                // has been taken.
                decodeSkin.recycle();
            } else {
                // A null decode shows the close icon in place of a preview.
                pli.getPresetImage().setImageResource(R.drawable.ic_menu_close);
            }
        } catch (IOException e) {
            // A failed decode is only printed, and the row comes back with whatever image it
            // already had.
            e.printStackTrace();
        }

        return pli;
    }

    public void setPartType(PartType partType) {
        this.presetPart = partType;
        // Redraws the visible rows so each re-crops its skin for the new part.
        notifyDataSetChanged();
    }

    public PartType getCurrentType() {
        return presetPart;
    }
}
