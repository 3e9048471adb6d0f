package com.telderix.skintoolkit.selection;

import android.view.View;

public interface OnSelectionClickListener {
    void onSelectionClick(View view, int position, long id);
}
