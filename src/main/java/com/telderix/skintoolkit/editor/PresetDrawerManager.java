package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.SkinCategoryManager;
import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.skintoolkit.util.SkinUtil;
import com.telderix.skintoolkit.views.MultipleOrientationSlidingDrawer;

import java.io.IOException;
import java.util.List;

/**
 * Lists preset skins for the current part type. When one is chosen, it copies that preset's
 * regions for the editing layer into the skin texture, or starts a purchase if the category is not
 * owned.
 */
public class PresetDrawerManager implements EditorState.EditorStateChangeListener {

    public interface OnDrawerActionListener {
        public void onDrawerOpened();

        public void onDrawerClosed();
    }

    private MainActivity activity;
    private MultipleOrientationSlidingDrawer mPresetDrawer;
    private ListView mPresetListView;
    private PresetListAdapter mPresetListAdapter;
    private EditorState mEditorState;
    private SkinCategoryManager skinCategoryManager;
    private SkinConfiguration mConfig;
    private RenderManager mRenderManager;
    private DrawingManager drawingManager;

    private DrawUpdateListener drawUpdateListener;

    private OnDrawerActionListener mOnDrawerActionListener;

    private Paint mTransparentPaint;

    public PresetDrawerManager(final MainActivity activity, final ViewGroup mLayout, final EditorState editorState,
            final SkinCategoryManager skinCategoryManager,
            final SkinConfiguration mConfig, final RenderManager mRenderManager, final DrawingManager drawingManager) {
        this.activity = activity;
        mEditorState = editorState;
        this.skinCategoryManager = skinCategoryManager;
        this.mConfig = mConfig;
        this.mRenderManager = mRenderManager;
        this.drawingManager = drawingManager;

        // CLEAR erases the target pixels to fully transparent. The preset is drawn onto a cleared
        // region, so transparent preset pixels do not let the old skin show through.
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(activity.getResources().getColor(android.R.color.transparent));
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mEditorState.addListener(this);
        mPresetDrawer = (MultipleOrientationSlidingDrawer) mLayout
                .findViewById(R.id.preset_drawer);
        mPresetDrawer.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                // setOnDrawerActionListener must be called before the drawer can open or close,
                // since the field is used here without a null check.
                mOnDrawerActionListener.onDrawerClosed();
            }
        });
        mPresetDrawer.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                mOnDrawerActionListener.onDrawerOpened();
            }
        });
        mPresetListView = (ListView) mLayout.findViewById(R.id.preset_list_view);

        mPresetListAdapter = new PresetListAdapter(activity, editorState,
                activity.getIAPManager().getIapInterface().getMcInventory(), PartType.HEAD, skinCategoryManager,
                mConfig);
        mPresetListView.setAdapter(mPresetListAdapter);
        mPresetListView.setDividerHeight(activity.getResources().getDimensionPixelSize(R.dimen.skin_grid_margin));
        mPresetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                final PartType type = mPresetListAdapter.getCurrentType();
                final Skin skin = PresetDrawerManager.this.skinCategoryManager.getSkinForPosition(position);
                final SkinCategory skinCategory = PresetDrawerManager.this.skinCategoryManager
                        .getCategoryForPosition(position);
                // A category is usable when the inventory already holds it or when its value is 0.
                if (activity.getIAPManager().getIapInterface().getMcInventory().hasItem(skinCategory)
                        || skinCategory.getValue() == 0) {
                    try {
                        final Bitmap presetBitmap = SkinUtil.decodeSkin(activity.getAssets(), skin);
                        final Canvas skinCanvas = new Canvas(mRenderManager.getSkinTexture());
                        final SkinPart partType = mConfig.forPartType(type);
                        final List<Bounds> copyingLayers = partType.getAllLayers(editorState.getEditingLayer());
                        final Rect rect = new Rect();
                        final EditActionGroup actionGroup = new EditActionGroup();
                        for (final Bounds layer : copyingLayers) {
                            final int width = layer.getWidth();
                            final int height = layer.getHeight();
                            rect.set(layer.getxOffset(), layer.getyOffset(), layer.getxOffset() + width, layer.getyOffset()
                                    + height);
                            // Each edit action is created before its region is drawn over. All
                            // regions go into one group, which is added to the actions as a single
                            // entry.
                            actionGroup.add(new SingleEditAction(layer.getxOffset(), layer.getyOffset(), width, height,
                                    mRenderManager.getSkinTexture()));
                            // A region reaching past the preset bitmap is not drawn, though its
                            // action is still recorded. For example, on a 64x32 preset a region at
                            // y 32 with height 16 is skipped.
                            if (layer.getxOffset() + layer.getWidth() <= presetBitmap.getWidth()
                                    && layer.getyOffset() + layer.getHeight() <= presetBitmap.getHeight()) {
                                skinCanvas.drawRect(rect, mTransparentPaint);
                                // Source and destination are the same rect, so preset pixels land
                                // at the same coordinates in the skin.
                                skinCanvas.drawBitmap(presetBitmap, rect, rect, null);
                            }
                        }
                        PresetDrawerManager.this.drawingManager.getActions().add(actionGroup);
                        // drawUpdateListener must be set before a preset is chosen.
                        drawUpdateListener.onTextureUpdated();
                    } catch (final IOException e) {
                        // If decoding fails, nothing is drawn and no action group is added.
                        e.printStackTrace();
                    }
                } else {
                    final Runnable completeRunnable = new Runnable() {

                        @Override
                        public void run() {
                            mPresetListAdapter.notifyDataSetChanged();
                        }
                    };
                    // If the balance already covers the price, the purchase is offered directly.
                    // Otherwise coins are bought first, and the purchase is offered only if the
                    // balance is then high enough. Either way the list is refreshed afterwards to
                    // show the new ownership.
                    if (activity.getIAPManager().getIapInterface().getMcInventory().getNumCoins() >= skinCategory
                            .getValue()) {
                        activity.getIAPManager().offerBuy(null, skinCategory, completeRunnable);
                    } else {
                        activity.getIAPManager().buyEnoughCoins(skinCategory.getValue(), new Runnable() {

                            @Override
                            public void run() {
                                if (activity.getIAPManager().getIapInterface().getMcInventory().getNumCoins() >= skinCategory
                                        .getValue()) {
                                    activity.getIAPManager().offerBuy(null, skinCategory, completeRunnable);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public boolean isOpened() {
        return mPresetDrawer.isOpened();
    }

    public void setVisible(final boolean visible) {
        mPresetDrawer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onColorCreated(final int color, final boolean add) {
    }

    @Override
    public void onColorSwapped(final int aIndex, final int bIndex) {

    }

    @Override
    public void onColorChanged(final int color) {

    }

    @Override
    public void onLayerChanged(final int layer) {
        // The preset list depends on the editing layer, so it is redrawn whenever the layer
        // changes.
        mPresetListAdapter.notifyDataSetChanged();
    }

    public void setPartType(final PartType part) {
        mPresetListAdapter.setPartType(part);
    }

    public void setOnDrawerActionListener(final OnDrawerActionListener mOnDrawerActionListener) {
        this.mOnDrawerActionListener = mOnDrawerActionListener;
    }

    public PartType getCurrentType() {
        return mPresetListAdapter.getCurrentType();
    }

    public void setDrawUpdateListener(final DrawUpdateListener drawUpdateListener) {
        this.drawUpdateListener = drawUpdateListener;
    }

}
