package com.telderix.headers;

import android.view.View;

public interface OnHeaderClickListener {
    void onHeaderClick(View view, int position, long headerId);
}
