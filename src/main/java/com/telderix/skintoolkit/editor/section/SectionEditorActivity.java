/*
 * Edits one part of a skin in a ViewPager whose pages come from SectionPagerAdapter for the chosen
 * part. Pixels touched on a page go to a SectionPainter, and the painter's redraw requests
 * invalidate every page the pager holds. onCreate reads the side, part and skin id from the intent
 * and builds the pager, painter and menu. onResume decodes the skin into a bitmap and builds the
 * editor colors and configuration from shared preferences. onPause saves these back and detaches
 * them from the views, so each resume starts from newly loaded state.
 */
package com.telderix.skintoolkit.editor.section;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.c.a.e;
import com.c.a.m;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.editor.EditorColorSource;
import com.telderix.skintoolkit.editor.EditorColors;
import com.telderix.skintoolkit.editor.EditorConfiguration;
import com.telderix.skintoolkit.editor.EditorOptionsMenu;
import com.telderix.skintoolkit.editor.OptionsMenuItem;
import com.telderix.skintoolkit.editor.RedrawListener;
import com.telderix.skintoolkit.editor.SectionPainter;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;
import com.telderix.skintoolkit.views.EditorToolbar;
import com.telderix.skintoolkit.views.PixelListener;
import com.telderix.skintoolkit.views.ToolbarActionListener;
import com.telderix.skintoolkit.views.colorchooser.ColorChooserView;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Activity for editing a section of the skin.
 */
public class SectionEditorActivity extends MinecraftActivity {

    /**
     * These four fields are filled by ButterKnife.bind in onCreate and stay null until it runs.
     */
    @Bind(R.id.pager)
    ViewPager pager;

    @Bind(R.id.bottom_editor_toolbar)
    EditorToolbar editorToolbar;

    @Bind(R.id.section_tab_layout)
    TabLayout sectionTabs;

    @Bind(R.id.color_chooser_view)
    ColorChooserView colorChooserView;

    private SectionPagerAdapter pagerAdapter;
    private SkinDecoder skinDecoder;
    private SkinConfiguration skinConfiguration;
    /**
     * Decoded in onResume and recycled in onPause, so it is usable only between those calls; it is
     * null when decoding failed.
     */
    private Bitmap skinBitmap;
    private SharedPreferences preferences;

    private PartType editingPart;
    private SideType editingSide;
    private long skinId;

    private Skin skin;
    private EditorColors editorColors;
    private EditorConfiguration editorConfiguration;

    private SkinFileSaver skinFileSaver;
    private EditorOptionsMenu optionsMenuHandler;

    /**
     * Created in onCreate and given its bitmap, colors and configuration in onResume; the pixel
     * and toolbar listeners below forward to it.
     */
    SectionPainter sectionPainter;

    /**
     * Receives touches in bitmap coordinates from the pager's pages and paints that pixel.
     */
    private PixelListener pixelListener = new PixelListener() {
        @Override
        public void onPixelTouched(int bitmapX, int bitmapY) {

            sectionPainter.paintPixel(bitmapX, bitmapY);
        }
    };

    private ToolbarActionListener toolbarListener = new ToolbarActionListener() {
        @Override
        public void onUndoClicked() {

            sectionPainter.undo();
        }
        @Override
        public void onColorChooserClicked() {

            colorChooserView.toggleVisibility();
        }
    };

    /**
     * Set on the painter in onCreate; each redraw request from the painter invalidates all pages
     * the pager holds.
     */
    private RedrawListener redrawListener = new RedrawListener() {
        @Override
        public void onRedraw() {

            showEulaIfNotAccepted();
        }
    };

    private SkinDatabase skinDao;

    // Redraws every page currently shown by the pager.
    final void showEulaIfNotAccepted() {
        for (int i = 0; i < pager.getChildCount(); ++i) {
            View nextChild = pager.getChildAt(i);
            // postInvalidate queues the redraw on the UI thread, so the listener may also be
            // called from another thread.
            nextChild.postInvalidate();
        }
    }

    @Override
    @m(b = "section_editor")
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Object[] args = {savedInstanceState};
            // Looks up this same onCreate by reflection and hands it, together with the received
            // arguments, to e.a before the usual setup runs.
            Method onCreateMethod = SectionEditorActivity.class.getDeclaredMethod("onCreate", Bundle.class);
            e.a(this, getApplication(), onCreateMethod, args);

            super.onCreate(savedInstanceState);

            this.skinConfiguration = new SkinConfigurationLoader(this).loadConfiguration();
            this.skinDecoder = new SkinDecoder(getAssets());

            this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

            Bundle extras = getIntent().getExtras();
            // The intent must carry EDITING_SIDE and EDITING_PART. A missing side leaves
            // editingSide null, and getIndex below then throws; SKIN_ID defaults to -1.
            this.editingSide = (SideType) extras.getSerializable("EDITING_SIDE");
            this.editingPart = (PartType) extras.getSerializable("EDITING_PART");
            this.skinId = extras.getLong("SKIN_ID", -1);

            this.skinFileSaver = new SkinFileSaver(this);
            // Menu items are chosen by OR-ing their flags into one bitmask, here the editing layer
            // item and the grid preference item.
            this.optionsMenuHandler = new EditorOptionsMenu(
                    OptionsMenuItem.EDITING_LAYER_ITEM.getFlag() |
                    OptionsMenuItem.GRID_PREFERENCE_ITEM.getFlag());

            setContentView(R.layout.activity_section_editor);

            // Must follow setContentView, since binding looks up views in the inflated layout.
            ButterKnife.bind(this);

            this.skinDao = new SkinDatabase(this);
            this.skin = this.skinDao.getSkin(this.skinId);
            this.pagerAdapter = new SectionPagerAdapter(this, this.editingPart,
                    this.skinConfiguration, this.pixelListener);
            this.pager.setAdapter(this.pagerAdapter);
            this.sectionTabs.setupWithViewPager(this.pager);
            this.sectionPainter = new SectionPainter(this.skinConfiguration);
            this.sectionPainter.setRedrawListener(this.redrawListener);

            // Opens on the page whose position is the requested side's index, scrolling to it
            // smoothly.
            int index = this.editingSide.getIndex();
            this.pager.setCurrentItem(index, true);
            this.editorToolbar.setToolbarActionListener(this.toolbarListener);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenuHandler.onCreateOptionsMenu(menu, getMenuInflater());
        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.skinBitmap != null) {
            this.skinBitmap.recycle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false, letting the framework keep handling the item, unless the menu handler
        // consumed it.
        boolean returnValue = false;

        if(this.optionsMenuHandler!=null) {
            returnValue |= this.optionsMenuHandler.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Save configurations
        this.editorConfiguration.save();
        // Null when onResume couldn't decode the skin, so nothing is written over the stored file.
        // Saving must come before recycle, which frees the bitmap's pixels. A failed save is only
        // logged, and the bitmap is recycled anyway.
        if (this.skinBitmap != null) {
            try {
                this.skinFileSaver.saveSkin(this.skinBitmap, this.skin);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.skinBitmap.recycle();
        }
        this.editorColors.save();

        // Remove data and listeners.
        this.editorToolbar.setEditorColors(null);
        this.editorToolbar.setEditorConfiguration(null);
        this.sectionPainter.setEditorColors((EditorColors) null);
        this.sectionPainter.setEditorConfiguration((EditorConfiguration) null);
        this.pagerAdapter.setEditorConfiguration((EditorConfiguration) null);
        this.optionsMenuHandler.setEditorConfiguration((EditorConfiguration) null);
        // onResume builds and sets again every object detached here.
        this.colorChooserView.setColorSource(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The title is set only when the activity has an action bar.
        if(getSupportActionBar() != null) {

            getSupportActionBar().setTitle(R.string.skin_section_editor_title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            this.skinBitmap = this.skinDecoder.decodeSkin(this.skin, true);
            // The painter and the pager hold the same bitmap object, and onPause saves that same
            // object.
            this.sectionPainter.setBitmap(this.skinBitmap);
            this.pagerAdapter.setBitmap(this.skinBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            this.skinBitmap = null;
        }
        // A skin that can't be decoded can't be edited, and is not saved over.
        if (this.skinBitmap == null) {
            finish();
        }

        // finish() does not return early, so these objects are still built and wired even for a
        // skin that couldn't be decoded, and onPause finds them non-null. Colors and configuration
        // are reread from preferences on each resume and saved back in onPause.
        this.editorColors = new EditorColors(this.preferences);
        this.editorConfiguration = new EditorConfiguration(this.preferences);

        this.editorToolbar.setEditorColors(this.editorColors);
        this.editorToolbar.setEditorConfiguration(this.editorConfiguration);
        this.sectionPainter.setEditorConfiguration(this.editorConfiguration);
        this.sectionPainter.setEditorColors(this.editorColors);
        this.pagerAdapter.setEditorConfiguration(this.editorConfiguration);
        this.optionsMenuHandler.setEditorConfiguration(this.editorConfiguration);
        this.colorChooserView.setColorSource(new EditorColorSource(this.editorColors));
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
