/*
 * Edits one body part of a skin through a ViewPager, with one SectionEditorView page per side, all
 * painting onto a single mutable skin bitmap. onAttach stores the host activity. onCreate then
 * uses it to parse old_config.json, open the skin database and build the shared EditorState.
 * onCreateView builds the toolbar manager. onViewCreated reads the fragment arguments, loads the
 * skin row and its bitmap, and attaches the pager adapter. Pausing, playing and uploading write
 * the database row and a PNG of the bitmap. The layer menu item changes EditorState, which calls
 * back onLayerChanged so the item can be relabelled.
 */
package com.telderix.skintoolkit.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.skins.SkinDataSource;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.util.SkinUtil;
import com.telderix.skintoolkit.views.SectionEditorView;
import com.telderix.skintoolkit.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SectionEditorFragment
        extends Fragment
        implements ViewPager.OnPageChangeListener,
        EditorActionAccessor,
        EditorState.EditorStateChangeListener {


    private static final int COLOR_PICK_REQUEST_CODE = 7392;
    /**
     * These three are the argument keys read in onViewCreated. EDITING_PART and EDITING_SIDE hold
     * serialized PartType and SideType values, and SKIN_ID holds a long.
     */
    public static final String EDITING_PART = "EDITING_PART";
    public static final String EDITING_SIDE = "EDITING_SIDE";
    public static final String SKIN_ID = "SKIN_ID";
    private static final int IMPORT_REQUEST_CODE = 7393;
    private static final String TAG = "SectionEditorActivity";
    private static final int PICK_FILE_RESULT_CODE = 0;

    private LinearLayout colorHolder;


    private EditorState editorState;


    private WindowManager windowManager;
    private Display display;
    // The skin bitmap being edited
    private Bitmap characterBitmap;
    private SectionEditorPagerAdapter sectionEditorPagerAdapter;

    private ViewPager pager;


    private ActionBar bar;
    /**
     * currentPart is set from the arguments in onViewCreated. The pager adapter reads it when it
     * builds each page.
     */
    private PartType currentPart, defaultPart;
    private SideType defaultSide;


    private long skinId;
    private Skin skin;

    /**
     * Assigned in onAttach with a cast, so hosting this fragment in anything other than
     * MainActivity throws ClassCastException there.
     */
    private MainActivity activity;

    private TextView debugText;
    private SkinDataSource mSkinDataSource;
    /**
     * Set in onCreateOptionsMenu. updateEditingLayer reads it to find and relabel the layer item.
     */
    private Menu currentMenu;
    private MenuItem toolMenu;
    private ViewGroup mLayout;
    private EditorToolbarManager mEditorToolbarManager;
    /**
     * Stays null if reading or parsing the asset fails, because those exceptions are only printed.
     */
    private SkinConfiguration mConfig;
    private SharedPreferences mPreferences;

    public SectionEditorFragment() {
        super();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.twodee_editor, menu);
        currentMenu = menu;
        // When the current part has no second layer, the layer toggle is removed.
        // updateEditingLayer then finds no item and does nothing.
        if (!mConfig.forPartType(currentPart).hasSecondLayer()) {
            currentMenu.removeItem(R.id.editing_layer);
        }
        updateEditingLayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputStreamReader configReader = null;
        try {
            // This relies on activity already being set, which holds because onAttach runs before
            // onCreate.
            configReader = new InputStreamReader(activity.getAssets().open("old_config.json"));
            mConfig = new Gson().fromJson(configReader,
                                          SkinConfiguration.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not parsing succeeded, so the asset stream is always closed.
            StreamUtils.closeQuietly(configReader);
        }
        mSkinDataSource = new SkinDataSource(getActivity());
        // The data source stays open for the fragment's lifetime and is closed in onDestroy.
        mSkinDataSource.open();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        editorState = new EditorState(mPreferences);
        // Registering here routes layer changes back to onLayerChanged.
        editorState.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mLayout = (ViewGroup) inflater.inflate(R.layout.fragment_section_editor,
                                               container,
                                               false);
        debugText = (TextView) mLayout.findViewById(R.id.debug_text);
        // The manager gets this fragment as its action accessor (undo, play, upload) and shares
        // the same EditorState as the pages.
        mEditorToolbarManager = new EditorToolbarManager(activity,
                                                         new EditorToolbarConfiguration(true, false,
                                                                                        false,
                                                                                        false),
                                                         this, editorState, mLayout);
        return mLayout;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.editing_layer) {
            // Toggles between the two layers: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0.
            editorState.setEditingLayer((editorState.getEditingLayer() + 1) % 2);
        }
        return false;
    }

    // Helpers ----------------------------------------------------------------

    private SectionEditorView getCurrentEditor() {
        // Each page is tagged with its position in instantiateItem, so the current item number
        // finds the visible editor. If no view carries that tag, the result is null.
        return (SectionEditorView) pager.findViewWithTag(pager.getCurrentItem());
    }

    // Listeners ---------------------------------------------------------------

    public void selectBrush(View v) {
        // Each select method first reports an analytics event naming the tool and then switches
        // the tool in EditorState. Brush and eraser send their enum names lowercased, for example
        // "brush".
        activity.reportEvent(
                MainActivity.SkinToolkitEventCategory.UI_ACTION,
                MainActivity.SkinToolkitEventAction.CHANGE_TOOL, Tool.BRUSH.toString().toLowerCase()
                            );
        editorState.setTool(Tool.BRUSH);
    }

    public void selectEraser(View v) {
        activity.reportEvent(
                MainActivity.SkinToolkitEventCategory.UI_ACTION,
                MainActivity.SkinToolkitEventAction.CHANGE_TOOL, Tool.ERASER.toString().toLowerCase()
                            );
        editorState.setTool(Tool.ERASER);
    }

    public void selectPaint(View v) {

        activity.reportEvent(
                MainActivity.SkinToolkitEventCategory.UI_ACTION,
                MainActivity.SkinToolkitEventAction.CHANGE_TOOL, "paint"
                            );
        editorState.setTool(Tool.PAINT_BUCKET);
    }

    public void selectDropper(View v) {
        activity.reportEvent(
                MainActivity.SkinToolkitEventCategory.UI_ACTION,
                MainActivity.SkinToolkitEventAction.CHANGE_TOOL, "dropper"
                            );
        editorState.setTool(Tool.COLOR_PICKER);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter returns POSITION_NONE, so this call rebuilds every page against the current
        // bitmap and state.
        sectionEditorPagerAdapter.notifyDataSetChanged();
        // Back presses go first to the toolbar manager, and its return value decides whether the
        // press is consumed.
        activity.setBackPressHandler(new MainActivity.BackPressHandler() {
            @Override
            public boolean handleBackPress() {
                return mEditorToolbarManager.handleBackPress();
            }
        });
    }

    @Override
    public void onPause() {
        // The skin is saved before the fragment finishes pausing, so edits persist when the user
        // leaves.
        saveSkin();
        super.onPause();
    }

    private void saveSkin() {
        // Writes only when the skin reports unsaved changes. It updates the database row, then
        // overwrites the file at skin.getPath() with the whole bitmap as a lossless PNG. Write
        // errors are only printed.
        if (skin.needsSaving()) {
            mSkinDataSource.updateSkin(skin);


            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(skin.getPath());
                characterBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(fileOutputStream);
            }

        }
    }


    // Working with data ------------------------------------------------------

    public Bitmap getCharacterBitmap() {
        return characterBitmap;
    }

    public SkinConfiguration getSkinConfig() {
        return mConfig;
    }

    // Pager stuff ------------------------------------------------------------

    @Override
    public void onPageScrollStateChanged(int state) {
        // Needs to be here, but doesn't need to do anything

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Needs to be here, but doesn't need to do anything

    }

    public PartType getCurrentPart(){
        return currentPart;
    }

    @Override
    public void onPageSelected(final int index) {
        // Needs to be here, but doesn't need to do anything
    }

    public EditorState getEditorState() {
        return editorState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        defaultSide = (SideType) extras.getSerializable(EDITING_SIDE);
        currentPart = defaultPart = (PartType) extras.getSerializable(EDITING_PART);
        // SKIN_ID defaults to -1 when the argument is absent.
        skinId = extras.getLong(SKIN_ID, -1);

        skin = mSkinDataSource.getSkinById(skinId);
        // The bitmap must be loaded before the adapter is attached, because instantiateItem reads
        // it for every page.
        characterBitmap = loadCharacterBitmap();

        pager = (ViewPager) view.findViewById(R.id.pager);
        sectionEditorPagerAdapter = new SectionEditorPagerAdapter(this, mConfig);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(sectionEditorPagerAdapter);

        bar = activity.getSupportActionBar();

        /* Tell the pager to focus on the side that is currently being edited */
        int index = defaultSide.getIndex();
        pager.setCurrentItem(index, true);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        setHasOptionsMenu(true);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory. The adapter checks isRecycled before binding a page to
        // this bitmap.
        if (characterBitmap != null) {
            characterBitmap.recycle();
        }
        // Puts the action bar back into standard navigation with no tabs.
        bar.removeAllTabs();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mSkinDataSource.close();
    }


    public Bitmap loadCharacterBitmap() {
        Bitmap characterBitmap = null;
        try {
            // If decoding throws IOException, the method returns null.
            characterBitmap = SkinUtil.decodeSkin(getActivity().getAssets(), skin);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (characterBitmap != null) {
            // The decoded bitmap is copied into a mutable one so the editors can paint on it. A
            // null config falls back to ARGB_8888, and the decoded original is recycled.
            Bitmap tmpBitmap = characterBitmap.copy(characterBitmap.getConfig() == null ?
                                                    Bitmap.Config.ARGB_8888 :
                                                    characterBitmap.getConfig(), true);
            characterBitmap.recycle();
            characterBitmap = tmpBitmap;
        }
        return characterBitmap;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;

    }

    public Skin getSkin() {
        return skin;
    }

    @Override
    public void printSkin() {

    }

    @Override
    public void playMCPE() {
        // Saving first means the launch and the upload both see the current edits on disk.
        saveSkin();
        activity.launchMCPE(skin);
    }

    @Override
    public void uploadSkin() {
        saveSkin();
        activity.uploadSkin(skin);
    }

    @Override
    public void undo() {
        // Undo applies only to the page currently visible in the pager.
        getCurrentEditor().undo();
    }

    @Override
    public void onColorCreated(int color, boolean selectedByDefault) {

    }

    @Override
    public void onColorSwapped(int leftIndex, int rightIndex) {

    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onLayerChanged(int newLayer) {
        updateEditingLayer();
    }

    private void updateEditingLayer() {
        MenuItem editingLayerMenuItem = currentMenu.findItem(R.id.editing_layer);
        if (editingLayerMenuItem != null) {
            // Layer 0 is labelled as the bottom layer, and any other value as the top layer.
            editingLayerMenuItem.setTitle(
                    editorState.getEditingLayer() == 0 ? R.string.bottom_layer : R.string.top_layer);
        }
    }
}
