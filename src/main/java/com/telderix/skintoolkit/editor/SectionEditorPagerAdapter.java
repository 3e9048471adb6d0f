/*
 * Supplies one SectionEditorView page for each SideType constant, built on demand from the
 * fragment's configuration, current part, EditorState and shared bitmap. Each page is tagged with
 * its position so the fragment can find the visible one. getItemPosition always returns
 * POSITION_NONE, so notifyDataSetChanged discards every page and recreates it.
 */
package com.telderix.skintoolkit.editor;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.views.SectionEditorView;

public class SectionEditorPagerAdapter extends PagerAdapter {
    private static final String TAG = "SectionEditorPagerAdapter";
    private SectionEditorFragment fragment;
    private SkinConfiguration mConfig;

    public SectionEditorPagerAdapter(SectionEditorFragment activity, SkinConfiguration mConfig) {
        fragment = activity;
        this.mConfig = mConfig;
    }

    @Override
    public int getCount() {
        return SideType.values().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        SectionEditorView editorView = new SectionEditorView(fragment.getActivity(), mConfig);
        // Looks up the rectangle for this side of the current part on layer 0 of the
        // configuration.
        Bounds side = fragment.getSkinConfig().forPartType(fragment.getCurrentPart())
                                              .forSideType(SideType.values()[position], 0);
        // This tag is what getCurrentEditor in the fragment uses to find the page.
        editorView.setTag(position);
        editorView.setEditorState(fragment.getEditorState());
        editorView.setPart(fragment.getCurrentPart());
        // When the fragment's bitmap has been recycled, the page is added without data.
        if (!fragment.getCharacterBitmap().isRecycled()) {
            editorView.setData(fragment.getCharacterBitmap(), fragment.getSkin(), side, false);
        }
        container.addView(editorView);
        return editorView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SectionEditorView view = (SectionEditorView) object;
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SideType.values()[position].name();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
