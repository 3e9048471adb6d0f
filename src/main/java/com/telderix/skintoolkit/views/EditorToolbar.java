/*
 * Provides the editor's toolbar: a LinearLayout that inflates its own layout and binds a tool
 * button, a color list and an undo button. User input flows out along two paths. A tool picked in
 * ToolView is written into the current EditorConfiguration. Undo and palette actions go to the
 * ToolbarActionListener. In the other direction, the toolbar registers itself as an EditorListener
 * on the configuration and mirrors tool changes back into ToolView. Both the configuration and the
 * action listener are set after construction and may be null. Each callback checks for them, so
 * input before setup is dropped silently. Color and undo-state events are received but ignored.
 */
package com.telderix.skintoolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.editor.EditorColors;
import com.telderix.skintoolkit.editor.EditorConfiguration;
import com.telderix.skintoolkit.editor.EditorListener;
import com.telderix.skintoolkit.editor.RepeatTouchListener;
import com.telderix.skintoolkit.editor.Tool;
import com.telderix.skintoolkit.views.colorchooser.HorizontalColorListView;

public class EditorToolbar extends LinearLayout implements EditorListener {

    @Bind(R.id.tool_button)
    ToolView toolView;

    @Bind(R.id.color_list_view)
    HorizontalColorListView colorListView;

    @Bind(R.id.undo_button)
    ImageButton undoButton;

    /**
     * May be null; set through setToolbarActionListener, and every forwarding callback checks it
     * first.
     */
    ToolbarActionListener toolbarActionListener;
    /**
     * The configuration this toolbar is registered with; kept so setEditorConfiguration can
     * unregister from it later.
     */
    EditorConfiguration editorConfiguration;

    public EditorToolbar(Context context) {
        super(context);
        initialize();
    }

    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @TargetApi(11)
    public EditorToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @TargetApi(21)
    public EditorToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    public void initialize() {
        // attachToRoot true puts the layout's children directly inside this LinearLayout.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_editor_toolbar, this, true);
        // Must follow inflation, since the bound views only exist once the layout is inflated.
        ButterKnife.bind(this, this);

        toolView.setToolChangeListener(new ToolChangeListener() {
            @Override
            public void onToolChanged(Tool newTool) {
                // A tool chosen before a configuration is set is dropped rather than stored.
                if (editorConfiguration != null) {
                    editorConfiguration.setCurrentTool(newTool);
                }
            }
        });

        // Undo is driven by the touch listener's onRepeat callback rather than a click listener on
        // the button.
        undoButton.setOnTouchListener(new RepeatTouchListener(undoButton) {
            @Override
            public void onRepeat() {
                if (toolbarActionListener != null) {
                    toolbarActionListener.onUndoClicked();
                }
            }
        });

        // The color list's own palette entry and the palette_button both lead to
        // onColorChooserClicked.
        colorListView.setColorListActionListener(new HorizontalColorListView.ColorListActionListener() {

            @Override
            public void onPaletteClicked() {
                if (toolbarActionListener != null) {
                    toolbarActionListener.onColorChooserClicked();
                }
            }
        });
    }


    @OnClick(R.id.palette_button)
    public void onPaletteClicked() {
        if (toolbarActionListener != null) {
            toolbarActionListener.onColorChooserClicked();
        }
    }

    /**
     * Color changes need no toolbar update here; colors reach the list through setEditorColors
     * instead.
     */
    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onToolChanged(Tool tool) {
        // Keeps the tool button in step when the tool is changed somewhere other than this
        // toolbar.
        toolView.setCurrentTool(tool);
    }

    @Override
    public void onUndoStateChanged(boolean undoEnabled) {
    }

    public void setEditorColors(EditorColors editorColors) {
        colorListView.setEditorColors(editorColors);
    }

    public void setEditorConfiguration(EditorConfiguration editorConfiguration) {
        // Unregisters from the old configuration first, otherwise the replaced configuration would
        // keep calling this toolbar.
        if (this.editorConfiguration != null) {
            this.editorConfiguration.removeEditorListener(this);
        }

        this.editorConfiguration = editorConfiguration;

        if (editorConfiguration != null) {
            editorConfiguration.addEditorListener(this);
            // Syncs the tool button at once, because the listener only reports later changes;
            // passing null just detaches.
            toolView.setCurrentTool(editorConfiguration.getCurrentTool());
        }
    }

    public void setToolbarActionListener(ToolbarActionListener toolbarActionListener) {
        this.toolbarActionListener = toolbarActionListener;
    }

}
