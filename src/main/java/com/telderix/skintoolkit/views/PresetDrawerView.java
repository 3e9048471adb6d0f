/*
 * Composite view that inflates a sliding drawer holding a preset list, feeds the list from a
 * PresetAdapter and relays drawer and list events to one PresetActionListener. Every constructor
 * calls init. init inflates the layout and binds the two child views through the generated binder,
 * then builds the stores, decoder, configuration and adapter. The public methods act on the
 * adapter or the drawer, so they rely on init having finished outside edit mode.
 */
package com.telderix.skintoolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.editor.preset.PresetAdapter;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;
import com.telderix.skintoolkit.skins.SkinDecoder;

public class PresetDrawerView extends LinearLayout {

    /**
     * Part type the adapter starts with.
     */
    public static final PartType defaultPartType = PartType.HEAD;
    @Bind(R.id.preset_drawer_wrapper)
    MultipleOrientationSlidingDrawer presetDrawer;
    @Bind(R.id.preset_list_view)
    ListView presetListView;

    private CategoryDatabase presetStore;
    private SkinDatabase thumbnailStore;
    private CoinStore settingsStore;
    private Paint clearPaint;
    private SkinConfiguration skinConfiguration;
    PresetAdapter presetAdapter;

    private SkinDecoder skinDecoder;

    /**
     * Optional receiver of drawer open/close events and preset clicks. Each callback checks it for
     * null, so events are dropped until a listener is set.
     */
    PresetActionListener actionListener;

    public PresetDrawerView(Context context) {
        super(context);
        init();
    }

    public PresetDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public PresetDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PresetDrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // attachToRoot set to true places the layout's views inside this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_preset_drawer, this, true);
        // In the layout editor preview, init stops before binding and before creating the
        // databases and the adapter, leaving those fields null.
        if (isInEditMode()) {
            return;
        }
        // Fills presetDrawer and presetListView. Both are required, so a layout missing either id
        // fails here.
        ButterKnife.bind(this, this);

        presetStore = new CategoryDatabase(getContext());
        thumbnailStore = new SkinDatabase(getContext());
        settingsStore = new CoinStore(getContext());

        clearPaint = new Paint();
        clearPaint.setColor(getContext().getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        presetDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                if (actionListener != null) {
                    actionListener.onDrawerClosed();
                }
            }
        });
        presetDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                if (actionListener != null) {
                    actionListener.onDrawerOpened();
                }
            }
        });

        skinDecoder = new SkinDecoder(getContext().getAssets());
        skinConfiguration = (new SkinConfigurationLoader(getContext()))
                .loadConfiguration();
        presetAdapter = new PresetAdapter(getContext(), skinConfiguration, skinDecoder, 0, defaultPartType);

        presetListView.setAdapter(presetAdapter);
        presetListView.setDividerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.skin_grid_margin));
        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionListener != null) {
                    // The click reports the adapter's current part type together with the row id,
                    // so the listener can tell which part the preset applies to.
                    actionListener.onPresetSelected(presetAdapter.getPartType(), id);
                }
            }
        });
    }

    public boolean isDrawerOpen() {
        return presetDrawer.isOpened();
    }

    public void refreshPresets() {
        // Makes the list redraw its rows from the same adapter rather than swapping in a new one.
        presetAdapter.notifyDataSetChanged();
    }

    public PartType getCurrentType() {
        return presetAdapter.getPartType();
    }

    public PresetActionListener getOnPresetDrawerActionListener() {
        return actionListener;
    }

    public void setEditingLayer(int editingLayer) {
        presetAdapter.setEditingLayer(editingLayer);
    }

    public void setOnPresetDrawerActionListener(PresetActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPartType(PartType partType) {
        // Changes which part type the adapter lists, and later clicks report this new type.
        presetAdapter.setPartType(partType);
    }

    public void setVisible(boolean visible) {
        // GONE hides only the drawer and lets it take no layout space.
        presetDrawer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
