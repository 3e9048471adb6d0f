/*
 * Binds the editor's toolbar buttons to actions and tints the palette button against the current
 * color. The constructor looks up each button in the given layout and hides the ones the
 * configuration turns off. It then attaches handlers that call into the EditorActionAccessor, set
 * the tool on the shared EditorState, open a save dialog, or toggle the ColorManager it creates.
 * As an EditorState listener it reacts only to color changes, retinting the palette button and
 * reporting a UI event through the activity. The hosting screen calls handleBackPress so that a
 * back press first closes an open palette.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import androidx.appcompat.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
            Wires up the editor toolbar buttons (print, tool, palette, undo, play, save)
            and handles pressing the back button while the color palette is shown.
 */
public class EditorToolbarManager implements EditorState.EditorStateChangeListener {
    private static final String TAG = "EditorToolbarManager";
    private MainActivity activity;
    private ImageButton mToolButton;
    private ImageButton mPrintButton;
    /**
     * Created in the constructor from the same state and layout; getColorManager exposes it, and
     * handleBackPress checks whether it is shown.
     */
    private ColorManager mColorManager;
    private ImageButton mPaletteButton;
    private EditorActionAccessor mEditorActionAccessor;
    private EditorState editorState;

    public EditorToolbarManager(final MainActivity activity,
                                EditorToolbarConfiguration config,
                                EditorActionAccessor editorActionAccessor,
                                EditorState editorState,
                                ViewGroup mLayout
    ) {
        this.activity = activity;
        this.mEditorActionAccessor = editorActionAccessor;
        this.editorState = editorState;

        // Without a configuration every button is shown, except print, which needs API level 19 or
        // newer.
        if (config == null) {
            config = new EditorToolbarConfiguration(
                    true, true, true, Build.VERSION.SDK_INT >= 19
            );
        }

        mPrintButton = (ImageButton) mLayout.findViewById(R.id.print_button);
        // Print gets a click handler only when it is enabled; otherwise it is removed from the
        // layout with GONE.
        if (config.showPrint) {
            mPrintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEditorActionAccessor.printSkin();
                }
            });
        } else {
            mPrintButton.setVisibility(View.GONE);
        }

        mToolButton = (ImageButton) mLayout.findViewById(R.id.tool_button);
        mToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View old_v) {
                // A new popup is built on every click, anchored to the tapped tool button.
                final PopupMenu v = new PopupMenu(EditorToolbarManager.this.activity, old_v);

                    // Force the popup helper to show menu item icons via reflection.
                    try {
                        // Reads the popup's private mPopup field and calls setForceShowIcon(true)
                        // on the helper it holds so that tool icons appear beside their titles.
                        // Any reflection failure listed below is only printed, and the menu still
                        // opens without the forced icons.
                        Field mPopup = Class.forName(v.getClass().getName()).getDeclaredField("mPopup");
                        mPopup.setAccessible(true);
                        Object menuPopupHelper = mPopup.get(v);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                .getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod(
                                "setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    // Each tool becomes a submenu whose group, id and order are all its ordinal,
                    // so the id of the clicked item maps back to the tool through forOrdinal.
                    for (Tool tool : Tool.values()) {

                        v.getMenu().addSubMenu(tool.ordinal(), tool.ordinal(), tool.ordinal(), tool.getTitleResource())
                                .setIcon(tool.getBitmapResource())
                                .setHeaderIcon(tool.getBitmapResource());
                    }
                v.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The button icon, the shared current tool and a CHANGE_TOOL event
                        // carrying the tool name are updated together.
                        Tool currentTool = Tool.forOrdinal(menuItem.getItemId());
                        mToolButton.setImageResource(currentTool.getBitmapResource());
                        EditorToolbarManager.this.editorState.setTool(currentTool);
                        EditorToolbarManager.this.activity.reportEvent(
                                MainActivity.SkinToolkitEventCategory.UI_ACTION,
                                MainActivity.SkinToolkitEventAction.CHANGE_TOOL,
                                currentTool.name()
                        );
                        // Returning true marks the click as consumed.
                        return true;
                    }
                });
                v.show();
            }
        });

        mColorManager = new ColorManager(editorState, mLayout);
        mPaletteButton = (ImageButton) mLayout.findViewById(R.id.palette_button);
        mPaletteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mColorManager.toggleShow();
            }
        });

        ImageButton undoButton = (ImageButton) mLayout.findViewById(R.id.undo_button);
        // Undo uses a touch listener rather than a click listener; each onRepeat it delivers
        // performs one undo.
        undoButton.setOnTouchListener(new RepeatTouchListener(undoButton) {
            @Override
            public void onRepeat() {
                EditorToolbarManager.this.mEditorActionAccessor.undo();
            }
        });

        // The undo listener stays attached even when the button is hidden.
        if (!config.showUndo) {
            undoButton.setVisibility(View.GONE);
        }
        ImageButton playButton = (ImageButton) mLayout.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play action is wrapped in a Runnable and handed to the activity's
                // requireFullversion; it runs, and logs, only if that method invokes it.
                EditorToolbarManager.this.activity.requireFullversion(new Runnable() {
                    @Override
                    public void run() {
                        mEditorActionAccessor.playMCPE();
                        Log.v(TAG, "Has full version -> playMCPE");
                    }
                });
            }
        });
        if (!config.showPlay) {
            playButton.setVisibility(View.GONE);
        }
        ImageButton saveButton = (ImageButton) mLayout.findViewById(R.id.upload_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers "Save skin" as the positive choice and "Upload skin" as the negative one,
                // under request code 7392; the choice itself is not handled in this class.
                SimpleDialogFragment fragment = (SimpleDialogFragment) SimpleDialogFragment
                        .createBuilder(EditorToolbarManager.this.activity, EditorToolbarManager.this.activity.getSupportFragmentManager())
                        .setTitle(activity.getString(R.string.how_would_you_like_to_save_your_skin))
                        .setMessage(activity.getString(R.string.save_dialog_message))
                        .setPositiveButtonText("Save skin")
                        .setNegativeButtonText("Upload skin")
                        .setRequestCode(7392)
                        .show();

            }
        });

        if (!config.showSave) {
            saveButton.setVisibility(View.GONE);
        }

        // Tints the palette once for the color already current at startup, since onColorChanged
        // fires only on later changes.
        updatePaletteColorFilter(editorState.getCurrentColor());

    }

    /**
     * Inverts each RGB channel of the color and paints the result over the palette icon with
     * SRC_ATOP, which keeps the icon's shape and recolors its visible pixels. For example, a
     * current color of (200, 50, 0) gives a tint of (55, 205, 255); alpha is ignored and the tint
     * is opaque.
     */
    private void updatePaletteColorFilter(int currentColor) {
        int complementaryColor = Color.rgb(
                255 - Color.red(currentColor),
                255 - Color.green(currentColor),
                255 - Color.blue(currentColor)
        );
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
                complementaryColor,
                PorterDuff.Mode.SRC_ATOP
        );
        Paint redHighLight = new Paint();
        redHighLight.setColorFilter(colorFilter);

        mPaletteButton.setColorFilter(colorFilter);
    }

    /**
     * If the palette is shown, it is hidden and true is returned so the caller can skip its
     * default back handling; otherwise false is returned.
     */
    public boolean handleBackPress() {
        boolean backPressHandled = false;
        if (this.mColorManager.isShown()) {
            backPressHandled = true;
            this.mColorManager.hide();
        }
        return backPressHandled;
    }

    @Override
    public void onColorCreated(int newColor, boolean stored) {

    }

    @Override
    public void onColorSwapped(int aIndex, int bIndex) {

    }

    /**
     * Fires whenever slot 0 of the history changes, including through a swap. The method retints
     * the palette and reports the color as a string such as rgb(255, 0, 0) for pure red.
     */
    @Override
    public void onColorChanged(int newColor) {
        updatePaletteColorFilter(newColor);
        this.activity.reportEvent(
                MainActivity.SkinToolkitEventCategory.UI_ACTION,
                MainActivity.SkinToolkitEventAction.CHANGE_COLOR,
                String.format(
                        "rgb(%d, %d, %d)",
                        Color.red(newColor), Color.green(newColor), Color.blue(newColor)
                )
        );
    }

    @Override
    public void onLayerChanged(int newLayer) {

    }

    public ColorManager getColorManager() {
        return mColorManager;
    }
}
