/*
 * Hosts the 3D paint editor for one skin, whose id comes from the fragment arguments. onCreate
 * loads the repositories, configuration and skin record. onCreateView wires the skin editor, model
 * scene, renderer, picker and touch controller together. onResume decodes the skin and attaches a
 * fresh editor configuration and colors; onPause saves them and detaches them. Touches reach
 * paintListener, which paints, rotates, zooms or opens the section editor. A share request is only
 * flagged and is carried out by the render callback on the next drawn frame.
 */
package com.telderix.skintoolkit.editor._3d;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.c.a.l;
import com.nineoldandroids.animation.ObjectAnimator;
import com.telderix.engine.RenderCallback;
import com.telderix.engine.SceneRenderer;
import com.telderix.engine.capture.ScreenCapture;
import com.telderix.engine.math.Quaternion;
import com.telderix.engine.math.Vector2;
import com.telderix.engine.math.Vector3;
import com.telderix.engine.picking.ScenePicker;
import com.telderix.engine.scene.Face;
import com.telderix.engine.scene.SceneNode;
import com.telderix.shopping.PurchaseItemActivity;
import com.telderix.shopping.RequireFullVersionActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.chooser.SkinActionActivity;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.editor.EditorColorSource;
import com.telderix.skintoolkit.editor.EditorColors;
import com.telderix.skintoolkit.editor.EditorConfiguration;
import com.telderix.skintoolkit.editor.EditorListener;
import com.telderix.skintoolkit.editor.EditorMenu;
import com.telderix.skintoolkit.editor.PaintablePartFilter;
import com.telderix.skintoolkit.editor.SkinChangeListener;
import com.telderix.skintoolkit.editor.SkinEditor;
import com.telderix.skintoolkit.editor._3d.model.SkinModelScene;
import com.telderix.skintoolkit.editor.section.SectionEditorActivity;
import com.telderix.skintoolkit.editor.Tool;
import com.telderix.skintoolkit.imaging.ScreenshotDecorator;
import com.telderix.skintoolkit.launcher.McpeLauncher;
import com.telderix.skintoolkit.networking.UploadActivity;
import com.telderix.skintoolkit.printing.SkinPrintActivity;
import com.telderix.skintoolkit.screenshots.ScreenshotSaver;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.SkinTextureConverter;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;
import com.telderix.skintoolkit.views.EditorToolbar;
import com.telderix.skintoolkit.views.PartSelectionView;
import com.telderix.skintoolkit.views.PresetActionListener;
import com.telderix.skintoolkit.views.PresetDrawerView;
import com.telderix.skintoolkit.views.SceneRendererView;
import com.telderix.skintoolkit.views.SelectionListener;
import com.telderix.skintoolkit.views.SelectionMode;
import com.telderix.skintoolkit.views.ToolbarActionListener;
import com.telderix.skintoolkit.views.colorchooser.ColorChooserView;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class MinecraftSkinPaintFragment extends Fragment implements SelectionListener {

	SkinDatabase skinRepository;
	CategoryDatabase categoryRepository;
    /**
     * Created in onDrawerOpened and cancelled in onDrawerClosed.
     */
    ObjectAnimator fadeAnimator;

	CoinStore purchaseChecker;
	SkinDecoder skinDecoder;
	SkinModelScene modelEditor;
	ScenePicker painter;
	SkinEditor skinEditor;
	ScreenshotDecorator backgroundRenderer;

    ScreenshotSaver screenshotSaver;

	private EditorConfiguration editorConfig;
	private EditorColors editorColors;
	private SharedPreferences preferences;
	/**
	 * Per-layer record of which parts take paint; shared with the model scene and the pick filter,
	 * and kept across recreation through the instance state bundle.
	 */
	private PartPaintingState editorState;
	private SceneTouchController touchController;
	private long skinId;
    /**
     * Set by the share menu item and read and cleared in renderListener.onDrawFrame.
     */
    boolean sharePending;
	/**
	 * Decoded in onResume, shared by the skin editor and the model scene, and written back to the
	 * skin file in onPause.
	 */
	private Bitmap skinBitmap;
	private Skin skin;

	/**
	 * These fields are filled by ButterKnife.bind in onCreateView and are null before that.
	 */
	@Bind(R.id.part_selection_view) PartSelectionView partSelectionView;
	@Bind(R.id.bottom_editor_toolbar) EditorToolbar editorToolbar;
	@Bind(R.id.scene_renderer) SceneRendererView sceneRendererView;
	@Bind(R.id.preset_drawer) PresetDrawerView presetDrawer;
	@Bind(R.id.color_chooser_view) ColorChooserView colorChooserView;

	private SkinFileSaver skinSaver;
	private EditorMenu optionsMenu;
	private SkinConfiguration skinConfiguration;
	private SkinTextureConverter textureConverter;

    /**
     * Attached to the touch controller in onResume and removed in onPause, so touches have no
     * effect while paused.
     */
    private SceneTouchListener paintListener = new SceneTouchListener() {
        @Override
        public void onPaint(SceneNode scene, Face target, Vector2 event) {
            // The event's coordinates are cast to int, which drops the fraction, before painting.
            skinEditor.paint((int) event.getX(), (int) event.getY());
        }

        @Override
        public void onPaintFinished(SceneNode scene, Face target, Vector2 event) {}

        @Override
        public void onTap(SceneNode scene, Face target, Vector2 event) {
            // A tagged node is a named side whose parent is tagged with its part; onPickPart reads
            // both tags.
            if(scene.getTag() != null) {
                onPickPart(scene);
            } else {
                Log.v("PaintFragment", "Tapped ??");
            }
        }

        @Override
        public void onZoom(float distance) {
            SceneNode scene = modelEditor.getModel();
            scene.scale(distance);
            // Clamping after scaling keeps the model's scale between 0.25 and 0.75 however far the
            // pinch goes.
            scene.clampScale(0.25f, 0.75f);
        }

        @Override
        public void onRotate(int dx, int dy) {
            SceneNode scene = modelEditor.getModel();

            // Dividing by width/360 maps one full view width of drag to 360; with a width of 1080,
            // dx = 540 gives 180. Both axes use the width, and dy is negated.
            float rotateYAmount = dx / ((float)sceneRendererView.getWidth() / 360.0f);
            float rotateXAmount = -(dy / ((float)sceneRendererView.getWidth() / 360.0f));
            
            Quaternion temp;

            // The axis is taken through the inverse of the current orientation, so a vertical drag
            // turns the model about the view's horizontal axis, not its own local axis.
            Vector3 rotationYAxis = scene.getOrientation().inverse().transform(new Vector3(1.0, 0.0, 0.0));
            temp = new Quaternion().fromAxisAngle(rotationYAxis, rotateXAmount);
            scene.rotate(temp);

            // The orientation is read again after the first rotation, so this axis already
            // includes it.
            Vector3 rotationXAxis = scene.getOrientation().inverse().transform(new Vector3(0.0, 1.0, 0.0));
            temp = new Quaternion().fromAxisAngle(rotationXAxis, rotateYAmount);
            scene.rotate(temp);
        }
    };

    /**
     * onCreate reads SKIN_ID from the arguments, so the fragment must be created through this
     * method.
     */
    public static MinecraftSkinPaintFragment newInstance(long skinId) {
        MinecraftSkinPaintFragment f = new MinecraftSkinPaintFragment();
        Bundle args = new Bundle();

        args.putLong("SKIN_ID", skinId);
        f.setArguments(args);

        return f;
    }

	/**
	 * Registered on the editor configuration in onResume and removed in onPause.
	 */
	private EditorListener layerListener = new EditorListener() {
		@Override
		public void onEditingLayerChanged(int layer) {
			presetDrawer.setEditingLayer(layer);
			// A new layer has its own painting flags, so the part selection is rebuilt for it.
			refreshPartSelection();
		}

		@Override
		public void onToolChanged(Tool tool) {
		}

		@Override
		public void onOverlayToggled(boolean value) {
			modelEditor.setOverlayEnabled(value);
		}
	};

	private ToolbarActionListener toolbarListener = new ToolbarActionListener() {
		@Override
		public void onUndoClicked() {
			skinEditor.undo();
		}

		@Override
		public void onColorChooserClicked() {
			colorChooserView.toggleVisibility();
		}
	};

	/**
	 * Marks the model scene's texture as stale whenever the skin editor changes the skin.
	 */
	private SkinChangeListener modeListener = new SkinChangeListener() {
		@Override
		public void onSkinChanged() {
			modelEditor.setTextureUpToDate(false);
		}
	};

	private PresetActionListener presetDrawerListener = new PresetActionListener() {
		@Override
		public void onDrawerClosed() {
            // Stops the endlessly repeating pulse before the fade is reset to full.
            fadeAnimator.cancel();

			partSelectionView.setHighlightBothSides(false);
			partSelectionView.setSelectionMode(SelectionMode.MULTI_SELECTION_MODE);
			refreshPartSelection();
            partSelectionView.setFade(1.0f);
		}

		@Override
		public void onPresetSelected(PartType partType, final long presetSkinId) {
			// A preset is applied only when its category is user-created or purchased; otherwise
			// the purchase screen opens. A decoding failure is printed and the preset is not
			// applied.
			Skin skin = skinRepository.getSkin(presetSkinId);
			final SkinCategory category = categoryRepository.getCategory(skin.getCategoryId());
			boolean purchased = purchaseChecker.isPurchased(category);
			if (!category.isUserCreated() && !purchased) {
				if (!purchased) {
					offerPurchaseCategory(category);
				}
			} else {
				try {
					Bitmap texture = skinDecoder.decodeSkin(skin, false);
					skinEditor.applyPreset(texture, partType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onDrawerOpened() {
			partSelectionView.setHighlightBothSides(false);
			partSelectionView.setSelectionMode(SelectionMode.SINGLE_SELECTION_MODE);
			refreshPartSelection();
            // Pulses the selection view between full and half fade every 250 ms, repeating forever
            // (-1) and reversing (2), until the drawer closes.
            fadeAnimator = ObjectAnimator.ofFloat(partSelectionView, "fade", new float[]{1.0f, 0.5f});
            fadeAnimator.setDuration(250L);
            fadeAnimator.setRepeatCount(-1);
            fadeAnimator.setRepeatMode(2);
            fadeAnimator.start();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Loaded here because onCreateView builds the skin editor, painting state and model scene
        // from it.
        skinConfiguration = new SkinConfigurationLoader(getActivity()).loadConfiguration();

		// The watermark and background pattern are applied to share screenshots in grabScreenshot.
		this.backgroundRenderer = new ScreenshotDecorator(getActivity(), getActivity().getResources().getDrawable(R.drawable.watermark),
				getActivity().getResources().getDrawable(R.drawable.default_bg_pattern));

        skinDecoder = new SkinDecoder(getActivity().getAssets());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        this.skinSaver = new SkinFileSaver(getActivity());
        this.optionsMenu = new EditorMenu(EditorMenu.PAINT_MENU);
        this.categoryRepository = new CategoryDatabase(getActivity());
        this.skinRepository = new SkinDatabase(getActivity());
        this.purchaseChecker = new CoinStore(getActivity());

        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);

        // Bundle.getLong returns 0 when the key is absent.
        this.skinId = getArguments().getLong("SKIN_ID");
        this.screenshotSaver = new ScreenshotSaver(getActivity());

        this.skin = skinRepository.getSkin(skinId);
        textureConverter = new SkinTextureConverter(getActivity());
        // Runs before onResume decodes the skin.
        textureConverter.ensureNewFormat(skin);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes any items already in the menu before the paint menu is added.
		menu.clear();
		optionsMenu.createOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_skin_paint, container, false);
		// Must run before any @Bind field is used below.
		ButterKnife.bind(this, view);

		this.editorToolbar.setToolbarActionListener(toolbarListener);

        this.skinEditor = new SkinEditor(skinConfiguration);
		this.skinEditor.setSkinChangeListener(modeListener);

        // Created in onCreateView, so onViewCreated, which runs after it, can restore into it.
        this.editorState = new PartPaintingState(skinConfiguration);
        modelEditor = new SkinModelScene(getActivity(), skinConfiguration, editorState);

		SceneRenderer renderer = new SceneRenderer(modelEditor);
		// The model scene is both the rendered scene and a render callback.
		renderer.addRenderCallback(modelEditor);

		sceneRendererView.setRenderer(renderer);

		partSelectionView.setSelectionListener(this);

		// The picker uses the renderer's camera; its viewport size is supplied later by
		// onSurfaceChanged.
		painter = new ScenePicker(modelEditor, renderer.getCamera());
		painter.setPickFilter(new PaintablePartFilter(editorState));
		renderer.addRenderCallback(renderListener);

		touchController = new SceneTouchController(getActivity(), painter);
		sceneRendererView.setOnTouchListener(touchController);

		presetDrawer.setOnPresetDrawerActionListener(presetDrawerListener);

		return view;
	}

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Each branch runs its action, then optionsMenu.onOptionsItemSelected still handles the
        // item and decides the returned value.
        if (item.getItemId() == R.id.print_item) {
            printSkin();
        } else if (item.getItemId() == R.id.upload_skin_item) {
            uploadSkin();
        } else if(item.getItemId() == R.id.play_with_item) {
            launchMCPE();
        } else if(item.getItemId() == R.id.share_preview_item) {
            // Only flags the request; the screenshot is taken after the next frame is drawn.
            sharePending = true;
        } else if(item.getItemId() == R.id.more_item) {
            Intent intent = new Intent(getActivity(), SkinActionActivity.class);
            intent.putExtra("SKIN_ID", skinId);
            startActivity(intent);
        }
        return optionsMenu.onOptionsItemSelected(item);
    }

    @l(b = "skin_paint", c = "launch_mcpe")
    public void launchMCPE() {
        McpeLauncher launcher = new McpeLauncher(getActivity());
        launcher.launchWithSkin(getFragmentManager(), skin);
    }

    @l(b = "skin_paint", c = "print_skin")
	public void printSkin() {
		Intent intent = new Intent(getActivity(), SkinPrintActivity.class);
		intent.putExtra("SKIN_ID", this.skinId);
		startActivity(intent);
	}

    @l(b = "skin_paint", c = "tap_side")
	public void tapSide(SideType side, PartType part) {
		Intent intent = new Intent(getActivity(), SectionEditorActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("EDITING_PART", part);
		bundle.putSerializable("EDITING_SIDE", side);
		bundle.putLong("SKIN_ID", this.skinId);

		intent.putExtras(bundle);
		startActivity(intent);

		Log.v("PaintFragment", "Tapped " + part + "'s " + side);
	}

	@l(b = "skin_paint", c = "offer_category_purhcase", d = "%1$s")
	public void offerPurchaseCategory(SkinCategory categoryToBuy) {
		Intent intent = new Intent(getActivity(), PurchaseItemActivity.class);
		intent.putExtra("BUYING_ITEM", categoryToBuy);
		startActivity(intent);
	}

    @l(b = "skin_paint", c = "upload_skin")
	public void uploadSkin() {
		Intent intent = new Intent(getActivity(), UploadActivity.class);
		// The upload screen gets the skin's file path and is reached through the intent built by
		// RequireFullVersionActivity.createIntent.
		intent.putExtra("UPLOADING_FILE_PATH", skin.getPath());

		intent = RequireFullVersionActivity.createIntent(getActivity(), intent);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the configuration, the bitmap (only if a decode succeeded) and the colors, then
		// pauses rendering and detaches the configuration and colors, which onResume replaces.
		editorConfig.save();
		if (skinBitmap != null) {
			try {
				skinSaver.saveSkin(skinBitmap, skin);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		editorColors.save();
		sceneRendererView.pauseRendering();

        editorConfig.removeEditorListener(layerListener);
        optionsMenu.setEditorConfiguration(null);

		editorToolbar.setEditorConfiguration(null);
		skinEditor.setEditorColors(null);
		skinEditor.setEditorConfiguration(null);
		colorChooserView.setColorSource(null);

        touchController.setSceneTouchListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();

        try {
            // The skin is decoded again on every resume, after onPause saved it, so the editor
            // starts from the stored file. If decoding throws, skinBitmap keeps its previous value.
            skinBitmap = skinDecoder.decodeSkin(skin, true);
            skinEditor.setSkinBitmap(skinBitmap);
            modelEditor.setSkinBitmap(skinBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A skin that can't be decoded can't be edited, and is not saved over.
        if (skinBitmap == null) {
            getActivity().finish();
        }

        sceneRendererView.resumeRendering();

        // Rebuilt from preferences on each resume, so it starts from what onPause saved.
        editorConfig = new EditorConfiguration(preferences);
        editorConfig.addEditorListener(layerListener);

        optionsMenu.setEditorConfiguration(editorConfig);

        editorColors = new EditorColors(preferences);

		skinEditor.setEditorConfiguration(editorConfig);
		skinEditor.setEditorColors(editorColors);

		editorToolbar.setEditorColors(editorColors);
		editorToolbar.setEditorConfiguration(editorConfig);

		// The color chooser reads and writes the same EditorColors instance the skin editor paints
		// with.
		colorChooserView.setColorSource(new EditorColorSource(editorColors));
		editorToolbar.setEditorColors(editorColors);
		editorToolbar.setEditorConfiguration(editorConfig);

		presetDrawer.refreshPresets();

		modelEditor.setOverlayEnabled(editorConfig.isOverlayEnabled());

        // Attached last, after the bitmap, configuration and colors paint needs are in place.
        touchController.setSceneTouchListener(paintListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Null if the state is saved before onCreateView has run.
		if(editorState != null) {
			editorState.saveState(outState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if(savedInstanceState != null) {
			editorState.restoreState(savedInstanceState);

			// refreshPartSelection reads the editing layer from editorConfig, so it is skipped
			// while no configuration is attached.
			if(editorConfig != null) {
				refreshPartSelection();
			}
		}
	}

	@Override
	public void onPartSelectionChanged(PartType partType) {
        // With the drawer open, the selection picks the part presets are applied to; otherwise it
        // turns painting on or off for that part on the current layer.
        if(presetDrawer.isDrawerOpen()) {
            presetDrawer.setPartType(partType);
        } else {
            boolean selected = partSelectionView.isPartSelected(partType);
            editorState.setPainting(editorConfig.getEditingLayer(), partType, selected);
        }
	}

	/**
	 * With the drawer open, parts without painting on the current layer are crossed out and the
	 * first painted part in PartType order is selected. For example, if the first two parts are
	 * unpainted and the third is painted, the first two are crossed and the third is selected.
	 * With the drawer closed, the selection mirrors the painting flags part by part.
	 */
	final void refreshPartSelection() {
        partSelectionView.clearCrossedParts();

        if(presetDrawer.isDrawerOpen()) {
            boolean firstSelected = false;
            for (PartType partType : PartType.values()) {
                boolean painting = editorState.isPainting(editorConfig.getEditingLayer(), partType);

                partSelectionView.setPartCrossed(partType, !painting);

                if(painting && !firstSelected) {
                    partSelectionView.selectPart(partType);
                    firstSelected = true;
                }
            }
        } else {
            for (PartType partType : PartType.values()) {
                boolean painting = editorState.isPainting(editorConfig.getEditingLayer(), partType);
                partSelectionView.setPartSelected(partType, painting);
            }
        }
	}

    private RenderCallback renderListener = new RenderCallback() {

        // The last surface size, used as the capture size for share screenshots.
        private int lastX;
        private int lastY;

        @Override
        public void onDrawFrame() {
            super.onDrawFrame();
            if(sharePending) {
                grabScreenshot();
                // Cleared after the capture, so one menu tap shares one screenshot.
                sharePending = false;
            }
        }

        @Override
        public void onSurfaceChanged(int x, int y) {
            painter.setViewportSize(x, y);
            lastX = x;
            lastY = y;
        }


        @l(b = "skin_paint", c = "grab_screenshot")
        public void grabScreenshot() {
            // Captures a frame of the whole surface at the size from the last onSurfaceChanged.
            ScreenCapture capture = new ScreenCapture(lastX, lastY);

            Bitmap bitmap = capture.capture();

            Bitmap backgroundBitmap = backgroundRenderer.decorate(bitmap);

            File file = screenshotSaver.save(backgroundBitmap);
            // The decorated bitmap is recycled once saved; the share intent refers to the saved
            // file.
            backgroundBitmap.recycle();

            Intent share = new Intent(android.content.Intent.ACTION_SEND);

            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            startActivity(Intent.createChooser(share, getActivity().getString(R.string.share_screenshot_using)));

            // The capture is released only after the chooser is started.
            capture.release();
        }
    };

    public void onPickPart(SceneNode scene) {
        // The side name comes from the tapped node's tag and the part name from its parent's tag,
        // so both nodes must be tagged.
        SideType side = SideType.forName(scene.getTag().getName(), true);
        PartType part = PartType.forName(scene.getParent().getTag().getName(), true);

        tapSide(side, part);
    }
}
