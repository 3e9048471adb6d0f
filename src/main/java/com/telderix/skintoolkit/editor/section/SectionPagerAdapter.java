package com.telderix.skintoolkit.editor.section;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telderix.skintoolkit.editor.EditorConfiguration;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.views.PixelListener;
import com.telderix.skintoolkit.views.SectionEditorView;

/**
 * One page per SideType of one part, each a SectionEditorView that reports touched pixels to the
 * PixelListener. Pages are rebuilt when the bitmap or configuration changes.
 */
public class SectionPagerAdapter extends PagerAdapter {
    private final Context context;
    private final PartType partType;
    private final SkinConfiguration skinConfiguration;
    private final PixelListener pixelListener;
    private EditorConfiguration editorConfiguration;
    private Bitmap bitmap;

    public SectionPagerAdapter(Context context, PartType partType, SkinConfiguration skinConfiguration,
                               PixelListener pixelListener) {
        this.context = context;
        this.partType = partType;
        this.skinConfiguration = skinConfiguration;
        this.pixelListener = pixelListener;
    }

    @Override
    public int getCount() {
        return SideType.values().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SideType side = SideType.values()[position];
        SectionEditorView editorView = new SectionEditorView(context, skinConfiguration);
        editorView.setTag(position);
        editorView.setPart(partType);
        editorView.setSide(side);
        editorView.setPixelListener(pixelListener);
        editorView.setEditorConfiguration(editorConfiguration);
        if (bitmap != null && !bitmap.isRecycled()) {
            editorView.setData(bitmap, null, skinConfiguration.forPartType(partType).forSideType(side, 0));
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
        ((SectionEditorView) object).setEditorConfiguration(null);
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SideType.values()[position].getHumanReadableName();
    }

    public void setEditorConfiguration(EditorConfiguration editorConfiguration) {
        this.editorConfiguration = editorConfiguration;
        notifyDataSetChanged();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        notifyDataSetChanged();
    }
}
