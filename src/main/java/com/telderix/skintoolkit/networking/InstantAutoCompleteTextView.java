/*
 * An AutoCompleteTextView that keeps its own completion threshold, can be told to allow filtering
 * at any text length, and opens its suggestion list on its own when it is attached to a window or
 * its focus changes, as long as filtering is allowed at that moment.
 */
package com.telderix.skintoolkit.networking;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class InstantAutoCompleteTextView extends AutoCompleteTextView {

	/**
	 * Used in place of the framework's threshold by enoughToFilter and getThreshold, and changed
	 * only through setThreshold.
	 */
	private int threshold;
	/**
	 * When true, enoughToFilter passes whatever the text length is, so the list can open even on
	 * an empty field.
	 */
	private boolean showAlways;

	public InstantAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InstantAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public InstantAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
	}

	/**
	 * Runs after attaching and after every focus change; when focus is lost isFocused is false, so
	 * nothing opens.
	 */
	private void showDropDownIfReady() {
		if (enoughToFilter() && isFocused()
				&& getWindowVisibility() == View.VISIBLE) {
			showDropDown();
		}
	}

	@Override
	public boolean enoughToFilter() {
		// With threshold 3, the text "ab" (length 2) gives false unless showAlways is set; with a
		// threshold of 0 or less, even empty text passes.
		return showAlways || getText().length() >= threshold;
	}

	@Override
	public int getThreshold() {
		return threshold;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showDropDownIfReady();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showDropDownIfReady();
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering(text, keyCode);
	}

	public void setShowAlways(final boolean showAlways) {
		this.showAlways = showAlways;
	}

	/**
	 * Sets the number of characters that need to be entered to trigger an
	 * autocomplete.
	 */
	@Override
	public void setThreshold(final int threshold) {
		this.threshold = threshold;
	}
}
