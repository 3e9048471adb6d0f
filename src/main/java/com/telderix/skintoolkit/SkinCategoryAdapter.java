/*
 * Flattens the categories into one list in which each category contributes a header position
 * followed by its skins. Positions are mapped by walking the categories and summing each skin
 * count plus one for the header. Headers span the full width of the staggered grid and show the
 * price, lock and featured state. Skin cells render a front preview through SimpleSkinRenderer and
 * keep it in a shared LruCache keyed by skin path. An entry is reused only if it was loaded after
 * the skin's last edit. Clicks go to the SkinClickListener, which must be set before the user can
 * tap.
 */
package com.telderix.skintoolkit;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.telderix.iaplibrary.InAppPurchaseInterface;
import com.telderix.iaplibrary.store.McInventory;
import com.telderix.skintoolkit.rendering.SimpleSkinRenderer;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.util.SkinUtil;
import com.telderix.skintoolkit.views.SkinView;

import java.io.IOException;

/**
 * An adapter for the categories. Provides separators for these categories as well.
 */
public class SkinCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "SkinCategoryAdapter";
    public final static int SKIN_PADDING = 1;
    /**
     * Cell height is width times this, e.g. a 40 px column gives (int)(40 * 2.375) = 95 px.
     */
    public final static double SKIN_WH_RATIO = 2.375;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SKIN = 1;

    private SkinClickListener mSkinClickListener;

    private SkinCategoryManager mSkinCategoryManager;
    private SimpleSkinRenderer mSimpleSkinRenderer;
    private InAppPurchaseInterface inAppPurchaseInterface;
    /**
     * Keys are skin paths; values keep the render time used to detect later edits.
     */
    private LruCache<String, CachedBitmap> cache;

    private Context context;

    public SkinCategoryAdapter(Context context, SkinCategoryManager skinCategoryManager, SimpleSkinRenderer simpleSkinRenderer,
                               InAppPurchaseInterface inAppPurchaseInterface, LruCache<String, CachedBitmap> cache) {
        this.context = context;

        this.mSkinCategoryManager = skinCategoryManager;
        this.mSimpleSkinRenderer = simpleSkinRenderer;
        this.inAppPurchaseInterface = inAppPurchaseInterface;
        this.cache = cache;

        // The fields are assigned first, but construction still fails on a null manager.
        if (skinCategoryManager == null) {
            throw new RuntimeException("SkinCategoryAdapter requires a instance of SkinCategoryManager!");
        }

    }

    /**
     * With categories of 3 and 2 skins the block sizes are 4 and 3: position 4 gives sum 4, offset
     * 0, so it is a header, while position 5 gives offset 1, a skin. A position past the end
     * leaves offset 0 and reports true.
     */
    public boolean isHeader(int position) {
        int sum = 0;
        int offset = 0;

        // First we need to find what category this skin corresponds to.
        for (int i = 0; i < mSkinCategoryManager.getNumCategories(); i++) {
            SkinCategory category = mSkinCategoryManager.getCategory(i);
            final int size = category.getSkinSource().getNumberOfSkins() + 1;
            if (position < sum + size) {
                offset = position - sum;
                break;
            }
            sum += size;
        }
        return offset == 0;
    }

    /**
     * Returns the flat index of the category's header, found by equals, e.g. 4 for the second
     * category in the 3-and-2 example; returns -1 if the category is absent.
     */
    public int getHeaderPosition(SkinCategory category) {
        int sum = 0;

        for (int i = 0; i < mSkinCategoryManager.getNumCategories(); i++) {
            SkinCategory tempCategory = mSkinCategoryManager.getCategory(i);

            if (category.equals(tempCategory)) {
               return sum;
            }

            // 1 for the header.
            final int size = tempCategory.getSkinSource().getNumberOfSkins() + 1;
            sum += size;
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new SkinHeaderHolder(new SkinCategoryHeader(context));
        }
        return new SkinViewHolder(new SkinView(context));
    }

    @Override
    public int getItemViewType(int position) {
        return (isHeader(position)) ? VIEW_TYPE_HEADER : VIEW_TYPE_SKIN;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder skinViewHolder, int position) {
        // The same walk as isHeader; offset 0 means header, otherwise offset - 1 indexes the
        // category's skins.
        int sum = 0;
        int offset = 0;
        SkinCategory category = null;
        // First we need to find what category this skin corresponds to.
        for (int i = 0; i < mSkinCategoryManager.getNumCategories(); i++) {
            category = mSkinCategoryManager.getCategory(i);
            final int size = category.getSkinSource().getNumberOfSkins() + 1;
            if (position < sum + size) {
                offset = position - sum;
                break;
            }
            sum += size;
        }

        final SkinCategory finalCategory = category;

        if (offset == 0) {

            final SkinCategoryHeader header = (SkinCategoryHeader) skinViewHolder.itemView;
            header.setTitle(category.getName());
            header.setHasLock(false);
            header.setIsFeatured(category.isFeatured());
            header.setPrice(category.getValue());

            // A null inventory counts as not purchased.
            boolean purchased = false;
            McInventory mcInventory = inAppPurchaseInterface.getMcInventory();
            if (mcInventory != null) {
                if (mcInventory.hasItem(category)) {
                    purchased = true;
                }
            }

            boolean needsToBePurchased = false;
            // A category is locked only when it has a positive price and is not owned; free
            // categories (value 0) are never locked.
            if (!purchased && category.getValue() > 0) {
                needsToBePurchased = true;
            }
            header.setHasLock(needsToBePurchased);

            // A custom action of 0 means none, so the icon is left untouched.
            if (category.getCustomAction() != 0) {
                header.setActionIcon(category.getCustomAction());
            }

            // Existing params are reused when present; full span makes the header cross every grid
            // column.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) header.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setFullSpan(true);
            header.setLayoutParams(layoutParams);

            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSkinClickListener.onHeaderClicked(finalCategory, header);
                }
            });

        } else {
            // Subtract one because offset 0 is the header slot.
            final Skin skin = category.getSkinSource().getSkinAt(offset - 1);

            final SkinView skinView = (SkinView) skinViewHolder.itemView;

            skinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSkinClickListener.onSkinClicked(finalCategory, skin);
                }
            });

            skinView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mSkinClickListener.onSkinLongClicked(finalCategory, skin);
                }
            });
            skinView.setTag(position);

            // An id of -1 pulses the image between full and 25% alpha every 800 ms. Any other id
            // clears the animation, since recycled views may still carry it.
            if (skin.getId() == -1) {
                AlphaAnimation fadeOut = new AlphaAnimation(1, 0.25f);
                fadeOut.setRepeatCount(Animation.INFINITE);
                fadeOut.setDuration(800);
                fadeOut.setRepeatMode(Animation.REVERSE);
                skinView.getSkinImage().startAnimation(fadeOut);
            } else {
                skinView.getSkinImage().clearAnimation();
            }

            CachedBitmap cachedBitmap = cache.get(skin.getPath());
            boolean canUseCached = false;
            if (cachedBitmap != null) {
                // If it was edited after the load time in cache, do something about it.
                long loadTime = cachedBitmap.getLoadTime();
                // Strictly newer only: a load time of 1000 with a last edit of 1200 fails, so the
                // entry is dropped and the skin is rendered again.
                if (loadTime > skin.getLastEdit()) {
                    // Since the skin file modification time is less than the time cached, it's the same.
                    canUseCached = true;
                } else {
                    cache.remove(skin.getPath());
                }
            }

            if (canUseCached) {
                skinView.setPreviewImage(cachedBitmap.getBitmap());
            } else {
                try {
                    Bitmap rawSkin = SkinUtil.decodeSkin(context.getAssets(), skin);
                    // When decoding returns null nothing is cached and the preview is not set.
                    if (rawSkin != null) {
                        Bitmap renderedSkin = mSimpleSkinRenderer.renderSkin(rawSkin, SideType.FRONT, 1);
                        cache.put(skin.getPath(), new CachedBitmap(renderedSkin, System.currentTimeMillis()));
                        skinView.setPreviewImage(renderedSkin);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure the preview is cleared rather than left showing another
                    // skin.
                    skinView.setPreviewImage(null);
                }
            }

            int width = context.getResources().getDimensionPixelSize(R.dimen.skin_column_width);
            int height = (int) (width * SKIN_WH_RATIO);
            skinView.setSkinSize(width, height);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position itself, so it changes whenever items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra item per category for its header, e.g. 3 + 2 skins in 2 categories gives 7.
        return mSkinCategoryManager.getSize() + mSkinCategoryManager.getNumCategories();
    }

    public void setSkinClickListener(SkinClickListener skinClickListener) {
        this.mSkinClickListener = skinClickListener;
    }

    public interface SkinClickListener {
        public void onHeaderClicked(SkinCategory category, SkinCategoryHeader categoryHeader);
        public void onSkinClicked(SkinCategory category, Skin skin);
        /**
         * The returned value becomes the long-click result, so true consumes the event.
         */
        public boolean onSkinLongClicked(SkinCategory category, Skin skin);
    }

}
