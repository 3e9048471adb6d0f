/*
 * Attaches the section editor's four views to the activity's fields after the parent binder has
 * bound its own, and clears them again in unbind. Each lookup is by layout id. The quoted field
 * name is the description ButterKnife puts in the error it raises when a required view is missing.
 */
package com.telderix.skintoolkit.editor.section;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.skintoolkit.MinecraftActivity$$ViewBinder;
import com.telderix.skintoolkit.R;

public class SectionEditorActivity$$ViewBinder<T extends SectionEditorActivity> extends MinecraftActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.bottom_editor_toolbar, "field 'editorToolbar'");
    target.editorToolbar = finder.castView(view, R.id.bottom_editor_toolbar, "field 'editorToolbar'");
    view = finder.findRequiredView(source, R.id.section_tab_layout, "field 'sectionTabs'");
    target.sectionTabs = finder.castView(view, R.id.section_tab_layout, "field 'sectionTabs'");
    view = finder.findRequiredView(source, R.id.color_chooser_view, "field 'colorChooserView'");
    target.colorChooserView = finder.castView(view, R.id.color_chooser_view, "field 'colorChooserView'");
  }

  @Override public void unbind(T target) {
    // The parent's fields are cleared first and then this class's four, so the target holds no
    // view references after unbind.
    super.unbind(target);

    target.pager = null;
    target.editorToolbar = null;
    target.sectionTabs = null;
    target.colorChooserView = null;
  }
}
