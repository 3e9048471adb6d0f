/*
 * An image button that shows the current editing tool and, when clicked, opens a popup menu with
 * an entry and icon for every Tool; picking an entry switches the tool. Every change goes through
 * setCurrentTool, which stores the tool, notifies the listener only when the tool actually
 * changes, and refreshes the icon on every call. Menu item ids are Tool ordinals, and that is how
 * a picked item maps back to its tool.
 */
package com.telderix.skintoolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import androidx.appcompat.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.ImageButton;

import com.telderix.skintoolkit.editor.Tool;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToolView extends ImageButton {
    private Tool currentTool;
    private ToolChangeListener toolChangeListener;

    public ToolView(Context context) {
        super(context);
        initView();
    }

    public ToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Runs during construction, before any listener can be set, so the initial BRUSH choice is
        // never reported.
        setCurrentTool(Tool.BRUSH);
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean performClick() {
        PopupMenu popup = new PopupMenu(getContext(), this);

        // Forces the popup's menu helper to show item icons
        try {
            // Reflection reaches the popup's private mPopup helper and calls
            // setForceShowIcon(true) on it. Any failure is only printed, and the menu is still
            // shown.
            Field field = Class.forName(popup.getClass().getName()).getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopup = field.get(popup);
            Class<?> classPopupHelper = Class.forName(menuPopup.getClass().getName());
            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopup, true);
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

        for (Tool tool : Tool.values()) {
            // Group id, item id and order all use the tool's ordinal, which the click listener
            // turns back into a Tool with forOrdinal.
            popup.getMenu().addSubMenu(tool.ordinal(), tool.ordinal(), tool.ordinal(), tool.getTitleResource()).setIcon(tool.getBitmapResource()).setHeaderIcon(tool.getBitmapResource());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setCurrentTool(Tool.forOrdinal(item.getItemId()));
                return true;
            }
        });

        popup.show();

        // The superclass still performs the standard click handling, including any
        // OnClickListener, after the popup is shown.
        return super.performClick();
    }

    public void setCurrentTool(Tool tool) {
        // Choosing the current tool again skips the listener, but the icon is still reset below.
        if (currentTool != tool) {
            currentTool = tool;
            if (toolChangeListener != null) {
                toolChangeListener.onToolChanged(tool);
            }
        }
        setImageResource(tool.getBitmapResource());
    }

    public void setToolChangeListener(ToolChangeListener listener) {
        this.toolChangeListener = listener;
    }
}
