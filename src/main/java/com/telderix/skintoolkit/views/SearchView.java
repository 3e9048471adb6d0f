/*
 * Search bar made of a text field and a button inflated into a RelativeLayout. Pressing the
 * keyboard's search action or the button both run onSearch. onSearch hides the soft keyboard and
 * hands the typed text to the SearchListener, if one is set.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.skintoolkit.R;

public class SearchView extends RelativeLayout {

    @Bind(R.id.search_text_field)
    EditText searchTextField;

    private SearchListener searchListener;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search, this, true);
        // Binding must come before the editor listener is set, because searchTextField is null
        // until bind runs.
        ButterKnife.bind(this, this);

        searchTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the keyboard's search action is consumed. Other actions return false, so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @OnClick(R.id.search_button)
    public void onSearch() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token to close the keyboard that was opened for it.
        imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);
        if (searchListener != null) {
            // The text is read and converted to a String at the moment of the search.
            searchListener.onSearch(searchTextField.getText().toString());
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }
}
