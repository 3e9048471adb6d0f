/*
 * Hosts the skin editor screen and wires its helpers together. onCreate loads the part layout,
 * preset categories and rendering data from JSON assets and looks up the skin by the id in its
 * arguments. onCreateView then builds the render, visibility, drawing, touch, toolbar and preset
 * drawer managers, which share one EditorState and report back to this fragment as listener. Edits
 * arrive through onTextureUpdated, which marks the skin dirty so that saveSkin writes it on pause
 * and before playing or uploading. The fragment also handles layer switching, grid and zoom
 * toggles kept in preferences, screenshot sharing, export to a chosen folder, and printing behind
 * a per-skin coin purchase.
 */
package com.telderix.skintoolkit.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar.Tab;
import androidx.appcompat.app.ActionBar.TabListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ObjectAnimator;
import com.telderix.skintoolkit.skins.converter.SkinType;
import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.MainActivity.BackPressHandler;
import com.telderix.skintoolkit.MainActivity.SkinToolkitEventAction;
import com.telderix.skintoolkit.MainActivity.SkinToolkitEventCategory;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.SkinCategoryManager;
import com.telderix.skintoolkit.SkinSelectionFragment;
import com.telderix.skintoolkit.database.skins.SkinDataSource;
import com.telderix.skintoolkit.editor.EditorState.EditorStateChangeListener;
import com.telderix.skintoolkit.editor.PresetDrawerManager.OnDrawerActionListener;
import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.rendering.RenderingData;
import com.telderix.skintoolkit.rendering.SimpleSkinRenderer;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.skintoolkit.util.SkinUtil;
import com.telderix.skintoolkit.util.Watermarkizer;
import com.telderix.skintoolkit.views.PartSelectionView;
import com.telderix.skintoolkit.util.StreamUtils;
import com.telderix.skintoolkit.views.SelectionListener;
import com.telderix.skintoolkit.views.SelectionMode;
import com.telderix.tm3dl4a.math.Vector3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MinecraftSkinPaintFragment extends Fragment implements TabListener, ISimpleDialogListener, DrawUpdateListener,
		EditorActionAccessor, EditorStateChangeListener, PickSideListener, OnDrawerActionListener, SelectionListener {

	private static final String TAG = "MinecraftSkinPaintFragment";
	/**
	 * Argument key holding the database id of the skin to edit; the same key passes the id on to
	 * the section editor.
	 */
	public static final String SKIN_ID = "SKIN_ID";
	/**
	 * Request code the purchase dialog is targeted with; onPositiveButtonClicked does not check
	 * it.
	 */
	public static final int PURCHASE_PRINT_PERMISSION_REQUEST_CODE = 7390;
	/**
	 * Preference keys for the grid and zoom toggles; both read as true when no value is stored.
	 */
	private static final String IS_GRID_ON = "IS_GRID_ON";
	private static final String IS_ZOOM_IN_ON = "IS_ZOOM_IN_ON";

	private SkinConfiguration mConfig;
	private SimpleSkinRenderer renderer;
	private Skin mSkin;

	private RenderManager mRenderManager;
	private SkinDataSource mSkinDataSource;
	private DrawingManager mDrawingManager;
	private EditorTouchManager mEditorTouchManager;
	private EditorState editorState;
	private boolean mZoomedIn;
	private TextView debugText;
	private EditorToolbarManager mEditorToolbarManager;

	private Gson gson;

	private MessageManager messageManager;
	private UploadManager mUploadManager;
	private RelativeLayout progressWrapper;
	private TextView progressLoadingText;
	private Handler mHandler;
	/**
	 * Pending runnables; processGlQueue runs them in insertion order and empties the list.
	 */
	private List<Runnable> queuedEvents = new ArrayList<Runnable>();
	private PartSelectionView mPartSelectionView;
	private LinearLayout mUploadView;
	private PartVisibilityManager mVisibilityManager;
	private SkinCategoryManager skinCategoryManager;
	private ListView mPresetListView;
	private PresetDrawerManager presetDrawerManager;
	private SharedPreferences mPreferences;
	private Menu currentMenu;
	private ObjectAnimator fadeAnimator;
	/**
	 * Rendering data per side, parsed from an asset and handed to the renderer.
	 */
	private Map<SideType, RenderingData> renderingDatas;

	private Watermarkizer watermarkizer;
	/**
	 * Set in onAttach, which runs before onCreate, so every later callback can use it.
	 */
	private MainActivity activity;
	/**
	 * Request code matched in onActivityResult for the folder picker that export uses.
	 */
	public static final int REQUEST_DIRECTORY_CODE = 7395;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Editor state is backed by preferences; registering here routes layer changes back
		// through onLayerChanged.
		editorState = new EditorState(mPreferences);
		editorState.addListener(this);
		mUploadManager = new UploadManager(activity);
		mSkinDataSource = new SkinDataSource(getActivity());
		// Stays open for the fragment's whole life and is closed in onDestroy.
		mSkinDataSource.open();

		gson = new Gson();
		try {
			// Part and side bounds within the skin texture; the renderer, the managers and print
			// mapping all read this configuration.
			mConfig = gson.fromJson(new InputStreamReader(activity.getAssets().open("old_config.json")), SkinConfiguration.class);
			List<SkinCategory> categories = gson.fromJson(new InputStreamReader(activity.getAssets().open("packs.json")), new TypeToken<List<SkinCategory>>() {
			}.getType());
			// Sorting and then reversing gives descending order by SkinCategory's ordering; the
			// own-skins category is then inserted at index 0 so it always comes first.
			Collections.sort(categories);
			Collections.reverse(categories);
			SkinCategory mMySkinCategory = new SkinCategory("", "Your Skins", mSkinDataSource, 0, R.drawable.add, true);
			mMySkinCategory.setMySkins(true);
			categories.add(0, mMySkinCategory);
			skinCategoryManager = new SkinCategoryManager(categories);
			// A failure reading rendering data is only logged, so the renderer is still built; a
			// failure in the outer block skips both the category manager and the renderer.
			try {
				renderingDatas = new Gson().fromJson(new InputStreamReader(activity.getAssets().open("rendering_data.json")), new TypeToken<Map<SideType, RenderingData>>() {
				}.getType());
			} catch (JsonIOException e) {
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			renderer = new SimpleSkinRenderer(mConfig, renderingDatas);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Lets the tween engine animate a Vector3 as three floats: getValues fills x, y, z and
		// returns the count 3, and setValues writes them back in the same order.
		Tween.registerAccessor(Vector3.class, new TweenAccessor<Vector3>() {

			@Override
			public int getValues(Vector3 target, int tweenType, float[] returnValues) {
				returnValues[0] = (float) target.x;
				returnValues[1] = (float) target.y;
				returnValues[2] = (float) target.z;
				return 3;
			}

			@Override
			public void setValues(Vector3 target, int tweenType, float[] newValues) {
				target.setAll(newValues[0], newValues[1], newValues[2]);

			}
		});

		mHandler = new Handler();
		setHasOptionsMenu(true);
		// getLong yields 0 when the key is absent.
		long skinId = getArguments().getLong(SKIN_ID);
		mSkin = mSkinDataSource.getSkinById(skinId);
		watermarkizer = new Watermarkizer(activity);

	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity)activity;
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The render manager exists only if onCreateView ran, hence the null check.
		mSkinDataSource.close();
		if (mRenderManager != null) {
			mRenderManager.destroy();
		}
	}

	private Bitmap getRandomSkin() throws IOException {
		int size = skinCategoryManager.getSize();
		// Math.random() is below 1, so the index lies in [0, size); with size 40 it is 0 to 39.
		Skin skin = skinCategoryManager.getSkinForPosition((int) (Math.random() * size));
		return SkinUtil.decodeSkin(activity.getAssets(), skin);
	}

	/**
	 * Posts to the UI thread so the background share task can update the progress overlay.
	 */
	public void showLoadingMessage(final String loadingText) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressWrapper.setVisibility(View.VISIBLE);
				progressLoadingText.setText(loadingText);
			}
		});

	}

	public void hideLoadingMessage(final String loadingText) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressWrapper.setVisibility(View.GONE);
				progressLoadingText.setText(loadingText);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

		RelativeLayout mLayout = (RelativeLayout) layoutInflater.inflate(R.layout.skin_paint_fragment, viewGroup, false);
		debugText = (TextView) mLayout.findViewById(R.id.debug_text);
		messageManager = new MessageManager(activity, mLayout);

        // The render manager owns the skin texture; drawing, saving, export and printing all read
        // it through this object.
        mRenderManager = new RenderManager(activity, mLayout, mSkin, mConfig);

		// The visibility manager and render manager reference each other, so the setter is needed
		// after construction.
		mVisibilityManager = new PartVisibilityManager(mRenderManager.getParts(), mConfig);
		mRenderManager.setVisibilityManager(mVisibilityManager);

		mEditorToolbarManager = new EditorToolbarManager(activity, null, this, editorState, mLayout);

		progressWrapper = (RelativeLayout) mLayout.findViewById(R.id.progress_wrapper);
		progressLoadingText = (TextView) mLayout.findViewById(R.id.loading_message);

		mUploadManager.createView(mLayout.findViewById(R.id.upload_state_wrapper_ref));
		mPartSelectionView = (PartSelectionView) mLayout.findViewById(R.id.part_selection_view);
		mPartSelectionView.setSelectionListener(this);
		// The drawing manager reports texture edits through onTextureUpdated and side picks
		// through onSidePicked.
		mDrawingManager = new DrawingManager(activity, editorState, mRenderManager, mVisibilityManager, messageManager, mConfig);
		mDrawingManager.setDrawUpdateListener(this);
		mDrawingManager.setPickListener(this);

		mEditorTouchManager = new EditorTouchManager(activity, mRenderManager, mDrawingManager, mConfig, editorState);

		mEditorTouchManager.setPickListener(this);

		mRenderManager.setEditorTouchManager(mEditorTouchManager);

		presetDrawerManager = new PresetDrawerManager(activity, mLayout, editorState, skinCategoryManager, mConfig, mRenderManager, mDrawingManager);
		presetDrawerManager.setDrawUpdateListener(this);
		presetDrawerManager.setOnDrawerActionListener(this);
		return mLayout;

	}

	public static boolean newerOrEqualToFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Null when the view was never created.
        if(mVisibilityManager != null) {
            mVisibilityManager.saveState(outState);
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only on restore: visibility is reloaded first so the selection view rebuilt next matches
		// it. The managers exist because onCreateView runs before this.
		if (savedInstanceState != null) {
			mVisibilityManager.loadState(savedInstanceState);
			setupSelectionView(editorState.getEditingLayer());
		}
	}

	public void saveSkin() {
		// Runs only after addEditedFlags has marked the skin; the database row is updated first,
		// then the current texture is written as PNG to the skin's path. File errors are logged
		// and the stream is always closed.
		if (mSkin.needsSaving()) {

			mSkinDataSource.updateSkin(mSkin);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(mSkin.getPath());

				mRenderManager.getSkinTexture().compress(CompressFormat.PNG, 100, fos);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	@Override
	public void onPartSelectionChanged(PartType changedPartType) {
		// With the preset drawer open, a selection picks the part the presets apply to. Otherwise
		// it toggles that part's visibility on the current editing layer to match the view.
		if (presetDrawerManager.isOpened()) {
			presetDrawerManager.setPartType(changedPartType);

		} else {
			boolean selected = mPartSelectionView.isPartSelected(changedPartType);

			mVisibilityManager.setPartVisible(editorState.getEditingLayer(), changedPartType, selected);
			mVisibilityManager.isAnyLayerVisible(changedPartType);

			activity.reportEvent(SkinToolkitEventCategory.UI_ACTION, SkinToolkitEventAction.TOGGLE_VISIBLITY, changedPartType.name());
			// Requests a single redraw so the visibility change shows.
			mRenderManager.getRenderThread().setRenderOnce(true);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		mUploadManager.pause();
		mRenderManager.pause();
		// Saving here keeps edits when the user leaves the editor.
		saveSkin();
	}

	@Override
	public void onResume() {
		super.onResume();
		mUploadManager.resume();
		mRenderManager.resume();
		// While resumed, back presses go to the toolbar manager, whose return value says whether
		// it consumed the press.
		activity.setBackPressHandler(new BackPressHandler() {

			@Override
			public boolean handleBackPress() {
				return mEditorToolbarManager.handleBackPress();
			}
		});
		if (mEditorToolbarManager != null) {
			mEditorToolbarManager.getColorManager().getColorListManager().refreshColors();
		}
	}

	public PartSelectionView getPartSelectionView() {
		return mPartSelectionView;
	}

	private void processGlQueue() {
		for (Iterator<Runnable> iterator = queuedEvents.iterator(); iterator.hasNext();) {
			iterator.next().run();
			iterator.remove();
		}

	}

	/**
	 * Marks an edit: one redraw, no colour picker refresh for it, a new edit time, and the dirty
	 * flag that saveSkin checks.
	 */
	private void addEditedFlags() {
		RenderThread renderThread = mRenderManager.getRenderThread();
		renderThread.setRenderOnce(true);
		renderThread.setNoColorPickerUpdate(true);
		mSkin.setLastEdit(System.currentTimeMillis());
		mSkin.setNeedsSaving(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.editor, menu);
		currentMenu = menu;
		// currentMenu must be set first because both setters look up their items in it.
		setZoomOn(mPreferences.getBoolean(IS_ZOOM_IN_ON, true));
		setGridOn(mPreferences.getBoolean(IS_GRID_ON, true));
		updateEditingLayer();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Sharing: a callback runs after the next rendered frame to grab the frame buffer, then a
		// background task converts it, adds the watermark, saves it to the gallery and shares the
		// file, posting progress text as it goes.
		if (item.getItemId() == R.id.share_preview) {
			showLoadingMessage("Posing your character..");
			mRenderManager.setExecuteAfterRenderRunnable(new Runnable() {

				@Override
				public void run() {
					showLoadingMessage("Setting up camera..");
					activity.reportEvent(SkinToolkitEventCategory.UI_ACTION, SkinToolkitEventAction.SHARE_PREVIEW, SkinToolkitEventAction.SHARE_PREVIEW.name());
					// Runs inside the after-render callback, so the pixels come from the frame
					// just drawn.
					activity.getFrameBufferGrabber().loadPixelsToBuffer();
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							new AsyncTask<Void, Void, Void>(){

								@Override
								protected Void doInBackground(Void... params) {
								
							    	if (!activity.getFrameBufferGrabber().hasRecycled()) {
							    		showLoadingMessage("Progressing the photo..");
										Bitmap pixelsFromBuffer = activity.getFrameBufferGrabber().getPixelsFromBuffer();
										showLoadingMessage("Inserting watermark..");
										Bitmap watermarkized = watermarkizer.watermarkize(pixelsFromBuffer);
										showLoadingMessage("Saving to gallery..");
								    	File saved = activity.saveToGallery(watermarkized);
										activity.share(saved);
										hideLoadingMessage("Done..");
										// Clearing the callback stops later frames from capturing
										// again.
										mRenderManager.setExecuteAfterRenderRunnable(null);
										watermarkized.recycle();
									} else {
										hideLoadingMessage("Unable to save screenshot, shutting down..?");
									}
									return null;
								}
								
							}.execute();
							

						}
					});
					

				}
			});
			// Forces one frame so the callback above actually runs.
			mRenderManager.getRenderThread().setRenderOnce(true);

		} else if (item.getItemId() == R.id.zoom_preference) {
			setZoomOn(!item.isChecked());
		} else if (item.getItemId() == R.id.editing_layer) {
			// Toggles between 0 and 1: (0+1)%2 is 1 and (1+1)%2 is 0. The state then notifies
			// onLayerChanged.
			editorState.setEditingLayer((editorState.getEditingLayer() + 1) % 2);
		} else if (item.getItemId() == R.id.grid_preference) {
			setGridOn(!item.isChecked());
		}
		// Returns false in every case.
		return false;

	}

	/**
	 * Updates the check mark and icon, pushes the flag to the renderer with a redraw when it
	 * exists, and persists it synchronously with commit.
	 */
	private void setGridOn(boolean b) {
		MenuItem item = currentMenu.findItem(R.id.grid_preference);
		item.setChecked(b);
		item.setIcon(b ? R.drawable.ic_grid_on : R.drawable.ic_grid_off);
		if (mRenderManager != null) {
			mRenderManager.setIsGridOn(b);
			mRenderManager.getRenderThread().setRenderOnce(true);
		}
		mPreferences.edit().putBoolean(IS_GRID_ON, b).commit();

	}

	/**
	 * The zoom toggle drives the drawing manager's pick item and is persisted the same way as the
	 * grid.
	 */
	private void setZoomOn(boolean b) {
		MenuItem item = currentMenu.findItem(R.id.zoom_preference);
		item.setChecked(b);
		item.setIcon(b ? R.drawable.ic_zoom_on : R.drawable.ic_zoom_off);
		if (mDrawingManager != null) {
			mDrawingManager.setIsPickItemOn(b);
		}
		mPreferences.edit().putBoolean(IS_ZOOM_IN_ON, b).commit();

	}

	/**
	 * First crosses out parts that have no second layer when editing layer 1. With the drawer open
	 * it keeps the single selected part, unless layer 1 is active and nothing is selected or the
	 * part lacks a second layer; then HEAD is selected. With the drawer closed, selection mirrors
	 * per-layer visibility.
	 */
	private void setupSelectionView(int editingLayer) {
		mPartSelectionView.clearCrossedParts();
		for (PartType type : PartType.values()) {
			// Parts with no configuration entry are never crossed out.
			if (editingLayer == 1 && (mConfig.forPartType(type) != null && !mConfig.forPartType(type).hasSecondLayer())) {
				mPartSelectionView.setPartCrossed(type, true);
			}
		}
		if (presetDrawerManager.isOpened()) {
			PartType curType = null;
			if (mPartSelectionView.getSelectedParts().size() != 0) {
				curType = mPartSelectionView.getSelectedParts().get(0);
			}
			if ((editingLayer == 1) && ((curType == null || (mConfig.forPartType(curType) != null && !mConfig.forPartType(curType).hasSecondLayer())))) {
				mPartSelectionView.selectPart(PartType.HEAD);
				presetDrawerManager.setPartType(PartType.HEAD);
			}
		} else {
			for (PartType partType : PartType.values()) {
				boolean visible = mVisibilityManager.isPartVisible(editorState.getEditingLayer(), partType);
				mPartSelectionView.setPartSelected(partType, visible);

			}
		}
	}

	@Override
	public void playMCPE() {
		saveSkin();
		activity.launchMCPE(mSkin);

	}

	@Override
	public void uploadSkin() {
		saveSkin();
		activity.uploadSkin(mSkin);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 is taken as success here, and the returned intent must carry
		// "selected_dir".
		if (requestCode == REQUEST_DIRECTORY_CODE) {
			if (resultCode == 1) {
				boolean newFormat = activity.isNewSkinFormat();
                Log.v(TAG, "newFormat: " + newFormat);
				File selectedDir = new File(data.getStringExtra("selected_dir"));
				File f = SkinSelectionFragment.createSkinFile(selectedDir, "skin", 0);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(f);
                    Bitmap skinTexture = mRenderManager.getSkinTexture();
                    if(!newFormat) {
                        // For the older format, the top-left region of PRE_1_8 size is copied into
                        // a new bitmap. Only that copy is recycled below; the full texture belongs
                        // to the render manager.
                        skinTexture = Bitmap.createBitmap(skinTexture, 0,0, SkinType.PRE_1_8.getWidth(), SkinType.PRE_1_8.getHeight());
                    }
					boolean didSucceed = skinTexture.compress(CompressFormat.PNG, 100, fos);
					fos.close();

                    // The cropped copy is no longer needed
                    if(!newFormat){
                        skinTexture.recycle();
                    }

					if (didSucceed) {
						Toast.makeText(activity, ("Skin succesfully saved to " + f.getAbsolutePath()), Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(activity, "Something went wrong saving to " + f.getAbsolutePath(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "Saving skin failed.. try again..", Toast.LENGTH_LONG).show();
					StreamUtils.closeQuietly(fos);
				}

			}
		}else{
            super.onActivityResult(requestCode,resultCode,data);
        }

	}

	/**
	 * Prints the skin by drawing each part of the skin texture onto the print
	 * template at the location given by the print configuration.
     */
	@Override
	public void printSkin() {
		// Printing needs the skin's stored permission; otherwise the purchase dialog is offered.
		if (mSkin.hasPrintPermission()) {
			activity.reportEvent(SkinToolkitEventCategory.PRINT_ACTION, SkinToolkitEventAction.PRINT_SKIN, SkinToolkitEventAction.PRINT_SKIN.name());
			PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

			// onLayout reports a one-page document. onWrite draws the print template on a PDF
			// page, then copies each side and layer rectangle of each part from the skin texture
			// to its spot in the print configuration.
			class SkinDocument extends PrintDocumentAdapter {
				@Override
				public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
					PrintDocumentInfo mBuilder = new PrintDocumentInfo.Builder("Skin Print").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build();
					callback.onLayoutFinished(mBuilder, true);
				}

				@Override
				public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
					SkinConfiguration printConfig = null;
					Bitmap print = null;
					InputStreamReader configReader = null;
					InputStream printStream = null;
					try {
						configReader = new InputStreamReader(getActivity().getAssets().open("printconfig.json"));
						printConfig = gson.fromJson(configReader, SkinConfiguration.class);
						printStream = getActivity().getAssets().open("print.png");
						print = BitmapFactory.decodeStream(printStream);
					} catch (JsonSyntaxException e1) {
						e1.printStackTrace();
					} catch (JsonIOException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} finally {
						StreamUtils.closeQuietly(configReader);
						StreamUtils.closeQuietly(printStream);
					}
					PdfDocument document = new PdfDocument();
					int pageNumber = 0;
					// The page takes the template bitmap's pixel size; pageNumber is incremented
					// to 1 before use.
					PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(print.getWidth(), print.getHeight(), ++pageNumber).create();
					PdfDocument.Page page = document.startPage(pageInfo);
					Canvas canvas = page.getCanvas();
					canvas.drawBitmap(print, 0, 0, null);
					printConfig.printAvailableParts();
					for (PartType partType : PartType.values()) {
						SkinPart printPart = printConfig.forPartType(partType);
						SkinPart skinPart = mConfig.forPartType(partType);
						// Parts missing from either configuration are skipped.
						if (printPart == null || skinPart == null){
							continue;
						}
						for (SideType sideType : SideType.values()) {
							for (int layer = 0; layer < 2; ++layer) {
								drawOnCanvas(canvas, printPart, skinPart, sideType, layer);
							}
						}
					}
					document.finishPage(page);
					// On a write error the callback reports failure and the document is closed
					// before returning.
					try {
						document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
					} catch (IOException e) {
						callback.onWriteFailed(e.toString());
						e.printStackTrace();
						document.close();
						return;
					}
					document.close();
					callback.onWriteFinished(pages);
				}

				private void drawOnCanvas(Canvas canvas, SkinPart printPart, SkinPart skinPart, SideType front, int layer) {

					Bounds printLocationData = printPart.forSideType(front, layer);
					Bounds skinLocationData = skinPart.forSideType(front, layer);
					// Right and bottom are offset plus size; an x offset of 8 with width 8 gives
					// left 8 and right 16.
					Rect sRect = new Rect(skinLocationData.getxOffset(), skinLocationData.getyOffset(), skinLocationData.getxOffset() + skinLocationData.getWidth(), skinLocationData.getyOffset() + skinLocationData.getHeight());
					Rect dRect = new Rect(printLocationData.getxOffset(), printLocationData.getyOffset(), printLocationData.getxOffset() + printLocationData.getWidth(), printLocationData.getyOffset() + printLocationData.getHeight());

					// drawBitmap scales the source rectangle to fill the destination, so print
					// regions can be larger than skin regions.
					canvas.drawBitmap(mRenderManager.getSkinTexture(), sRect, dRect, null);
				}
			}
			printManager.print("Skin print", new SkinDocument(), null);
		} else {
			purchasePrintPermission();
		}

	}

	/**
	 * The yes/no dialog targets this fragment, so button clicks come back to
	 * onPositiveButtonClicked and onNegativeButtonClicked.
	 */
	private void purchasePrintPermission() {
		activity.reportEvent(SkinToolkitEventCategory.PRINT_ACTION, SkinToolkitEventAction.OFFER_PURCHASE_PRINT_PERMISSION, SkinToolkitEventAction.OFFER_PURCHASE_PRINT_PERMISSION.name());
		SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setTitle(R.string.buy_print_permission_)
				.setMessage(R.string.would_you_like_to_buy_print_permissission_for_25_coins_).setPositiveButtonText(R.string.yes)
				.setNegativeButtonText(R.string.no).setTargetFragment(this, PURCHASE_PRINT_PERMISSION_REQUEST_CODE).show();

	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onColorCreated(int newColor, boolean isValueOnThreadButNotInPrefs) {

	}

	@Override
	public void onColorSwapped(int indexA, int indexB) {

	}

	@Override
	public void onColorChanged(int newColor) {

	}

	/**
	 * Triggered by EditorState after setEditingLayer; refreshes the menu title and then the part
	 * selection for the new layer.
	 */
	@Override
	public void onLayerChanged(int layer) {
		updateEditingLayer();
		setupSelectionView(layer);

	}

	private void updateEditingLayer() {
		MenuItem editingLayerMenuItem = currentMenu.findItem(R.id.editing_layer);
		if (editingLayerMenuItem != null) {
			// Layer 0 shows the bottom-layer title; any other value shows the top-layer title.
			editingLayerMenuItem.setTitle(editorState.getEditingLayer() == 0 ? R.string.bottom_layer : R.string.top_layer);
		}

	}

	@Override
	public void onDrawerClosed() {
		// fadeAnimator is created in onDrawerOpened, so a close is expected after an open.
		fadeAnimator.cancel();
		mPartSelectionView.setHighlightBothSides(false);
		// Returns to multi selection and rebuilds selection from visibility, at full opacity.
		mPartSelectionView.setSelectionMode(SelectionMode.MULTI_SELECTION_MODE);
		setupSelectionView(editorState.getEditingLayer());
		mPartSelectionView.setFade(1);
	}

	@Override
	public void onDrawerOpened() {
		mPartSelectionView.setHighlightBothSides(false);
		mPartSelectionView.setSelectionMode(SelectionMode.SINGLE_SELECTION_MODE);
		mPartSelectionView.selectPart(presetDrawerManager.getCurrentType());
		// Pulses the selection view's fade from 1 to 0.5 over 250 ms, reversing without end until
		// onDrawerClosed cancels it.
		fadeAnimator = ObjectAnimator.ofFloat(mPartSelectionView, "fade", 1.0f, 0.5f);
		fadeAnimator.setDuration(250);
		fadeAnimator.setRepeatCount(Animation.INFINITE);
		fadeAnimator.setRepeatMode(Animation.REVERSE);
		fadeAnimator.start();

	}

	@Override
	public void onTextureUpdated() {
		// Pushes the edited texture to the renderer before flagging the skin for saving.
		mRenderManager.updateSkinTexture();
		addEditedFlags();
	}

	@Override
	public void onSidePicked(PartType partType, SideType sideType) {
		// The section editor receives the skin id, part and side as arguments.
		final SectionEditorFragment sectionEditorFragment = new SectionEditorFragment();
		Bundle args = new Bundle();
		args.putLong(SKIN_ID, mSkin.getId());
		args.putSerializable("EDITING_PART", partType);
		args.putSerializable("EDITING_SIDE", sideType);
		sectionEditorFragment.setArguments(args);
		activity.setCurrentFragment(sectionEditorFragment, "SECTION_EDITOR_FRAGMENT", true);

	}

	@Override
	public void undo() {
		mDrawingManager.undo();

	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// With at least 25 coins, 25 are deducted, the permission is stored on the skin and in the
		// database, and printSkin runs again, now passing its permission check. Otherwise a coin
		// purchase is started whose callback shows the offer again.
		if (activity.getIAPManager().getIapInterface().getMcInventory().getNumCoins() >= 25) {
			activity.reportEvent(SkinToolkitEventCategory.PRINT_ACTION, SkinToolkitEventAction.PURCHASE_PRINT_PERMISSION, SkinToolkitEventAction.PURCHASE_PRINT_PERMISSION.name());
			activity.getIAPManager().getIapInterface().getMcInventory().addCoins(-25);
			mSkin.setHasPrintPermission(true);
			mSkinDataSource.updateSkin(mSkin);
			printSkin();
		} else {
			activity.getIAPManager().buyEnoughCoins(25, new Runnable() {
				
				@Override
				public void run() {
					purchasePrintPermission();
					
				}
			});
			
		}

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}
}
