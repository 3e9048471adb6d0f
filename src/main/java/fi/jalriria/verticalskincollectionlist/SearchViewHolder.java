/*
 * A row holder whose whole item view is a SearchView built in code, exposed so the adapter's
 * listener can wire it up.
 */
package fi.jalriria.verticalskincollectionlist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.jalriria.searchview.SearchView;

class SearchViewHolder extends RecyclerView.ViewHolder {
    private final SearchView searchView;

    public SearchViewHolder(ViewGroup parent) {
        super(new SearchView(parent.getContext()));
        // The cast always succeeds because itemView is the SearchView handed to super.
        searchView = (SearchView) itemView;
    }

    public SearchView getSearchView() {
        return searchView;
    }
}
