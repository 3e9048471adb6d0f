package fi.jalriria.verticalskincollectionlist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.searchview.SearchView;
import fi.jalriria.skin3.SkinPaths;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.skindata.SkinAccess;
import fi.jalriria.skindata.SkinCollection;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinEntity;
import fi.jalriria.skins2.SkinViewHolder;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the skin library: the username search row, the user's skins (a "create skin" tile and
 * the local skins), then one header per skin collection followed by its skins.
 */
public class SkinCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SkinSelectionListener {
        void onCreateSkinClicked();

        void onLocalSkinClicked(String path);

        void onCategoryClicked(SkinCollection collection);

        void onSkinClicked(SkinCollection collection, int which);

        void onSearchViewCreated(SearchView searchView);
    }

    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CREATE_SKIN = 2;
    private static final int TYPE_LOCAL_SKIN = 3;
    private static final int TYPE_SKIN = 4;

    /**
     * One list row. Headers without a collection are the "your skins" header.
     */
    private static class Row {
        final int type;
        final SkinCollectionEntity collection;
        final int which;
        final String path;

        Row(int type, SkinCollectionEntity collection, int which, String path) {
            this.type = type;
            this.collection = collection;
            this.which = which;
            this.path = path;
        }
    }

    private final EntityDataStore<Persistable> dataStore;
    private final PurchaseStore purchaseStore;
    private final AdConfig adConfig;
    private final int skinSize;
    private final List<Row> rows = new ArrayList<>();
    private SkinSelectionListener listener;

    /**
     * @param skinSize width of a skin tile in pixels
     */
    public SkinCollectionAdapter(EntityDataStore<Persistable> dataStore, PurchaseStore purchaseStore, AdConfig adConfig, int skinSize) {
        this.dataStore = dataStore;
        this.purchaseStore = purchaseStore;
        this.adConfig = adConfig;
        this.skinSize = skinSize;
        // Stable ids let a reload rebind the rows it already shows, so the search row keeps its
        // SearchView (and the fetch attached to it) instead of being created again.
        setHasStableIds(true);
    }

    public void setListener(SkinSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Image path of skin `which` of a collection, e.g. "skins/classic/classic_3.png"; AdConfig.getUrls turns it
     * into URLs.
     */
    public static String buildImagePath(SkinCollection collection, int which) {
        return SkinPaths.formatFileName(collection.getPath(), which);
    }

    /**
     * Reads the collections (by ranking), their skins and the local skins from the database again.
     * Collections with fewer than 20 skins (armor sets) are left out, as in the other skin lists.
     */
    public void loadSkinCollections() {
        rows.clear();
        rows.add(new Row(TYPE_SEARCH, null, 0, null));
        rows.add(new Row(TYPE_HEADER, null, 0, null));
        rows.add(new Row(TYPE_CREATE_SKIN, null, 0, null));
        for (LocalSkinEntity localSkin : dataStore.select(LocalSkinEntity.class).get().toList()) {
            rows.add(new Row(TYPE_LOCAL_SKIN, null, 0, localSkin.getPath()));
        }
        List<SkinCollectionEntity> collections = dataStore.select(SkinCollectionEntity.class)
                .where(SkinCollectionEntity.SKIN_COUNT_ATTRIBUTE.greaterThanOrEqual(20))
                .orderBy(SkinCollectionEntity.RANKING_ATTRIBUTE.asc())
                .get()
                .toList();
        Set<Integer> ownedOnlyIds = new HashSet<>();
        for (SkinCollectionEntity ownedOnly : dataStore.select(SkinCollectionEntity.class)
                .where(SkinCollectionEntity.SHOW_ONLY_OWNED_ATTRIBUTE.eq(true))
                .get()
                .toList()) {
            ownedOnlyIds.add(ownedOnly.getId());
        }
        for (SkinCollectionEntity collection : collections) {
            // Collections marked "show only owned" are listed once they are unlocked.
            if (ownedOnlyIds.contains(collection.getId()) && !SkinAccess.isUnlocked(purchaseStore, collection)) {
                continue;
            }
            rows.add(new Row(TYPE_HEADER, collection, 0, null));
            List<SkinEntity> skins = dataStore.select(SkinEntity.class)
                    .where(SkinEntity.SKIN_COLLECTION.eq(collection))
                    .get()
                    .toList();
            for (SkinEntity skin : skins) {
                rows.add(new Row(TYPE_SKIN, collection, skin.getWidth(), null));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 1 for a skin tile; 0 for a row that takes the whole width (search row and headers).
     */
    public int getSpanSize(int position) {
        int type = rows.get(position).type;
        return type == TYPE_SEARCH || type == TYPE_HEADER ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    /**
     * Row type in the top bits, then the collection and skin number, or the local skin's path hash.
     */
    @Override
    public long getItemId(int position) {
        Row row = rows.get(position);
        long id = (long) row.type << 48;
        if (row.type == TYPE_LOCAL_SKIN) {
            return id | (row.path.hashCode() & 0xffffffffL);
        }
        if (row.collection != null) {
            id |= (long) (row.collection.getId() + 1) << 24;
        }
        return id | row.which;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SEARCH:
                SearchViewHolder searchHolder = new SearchViewHolder(parent);
                SearchView searchView = searchHolder.getSearchView();
                searchView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                searchView.setHint(parent.getContext().getString(R.string.search_skin_by_username));
                searchView.setErrorText(parent.getContext().getString(R.string.player_not_found));
                if (listener != null) {
                    listener.onSearchViewCreated(searchView);
                }
                return searchHolder;
            case TYPE_HEADER:
                return new PackHeaderHolder(parent);
            case TYPE_CREATE_SKIN:
                SkinViewHolder createHolder = SkinViewHolder.create(parent, skinSize);
                createHolder.setDrawable(ContextCompat.getDrawable(parent.getContext(), android.R.drawable.ic_input_add));
                createHolder.setOnPositionClickListener(new SkinViewHolder.SkinClickListener() {
                    @Override
                    public void onPositionClick(int position) {
                        if (listener != null) {
                            listener.onCreateSkinClicked();
                        }
                    }
                });
                return createHolder;
            default:
                SkinViewHolder skinHolder = SkinViewHolder.create(parent, skinSize);
                skinHolder.setOnPositionClickListener(new SkinViewHolder.SkinClickListener() {
                    @Override
                    public void onPositionClick(int position) {
                        onSkinRowClicked(position);
                    }
                });
                return skinHolder;
        }
    }

    private void onSkinRowClicked(int position) {
        if (listener == null || position >= rows.size()) {
            return;
        }
        Row row = rows.get(position);
        if (row.type == TYPE_LOCAL_SKIN) {
            listener.onLocalSkinClicked(row.path);
        } else if (row.type == TYPE_SKIN) {
            listener.onSkinClicked(row.collection, row.which);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        switch (row.type) {
            case TYPE_HEADER:
                bindHeader((PackHeaderHolder) holder, row.collection);
                break;
            case TYPE_LOCAL_SKIN:
                List<String> localUri = new ArrayList<>();
                localUri.add(new File(row.path).toURI().toString());
                ((SkinViewHolder) holder).bind(localUri, true, position);
                break;
            case TYPE_SKIN:
                ((SkinViewHolder) holder).bind(adConfig.getUrls(buildImagePath(row.collection, row.which)),
                        SkinAccess.isUnlocked(purchaseStore, row.collection), position);
                break;
            default:
                break;
        }
    }

    /**
     * A locked collection shows its price and a lock icon; tapping a collection header reports it.
     */
    private void bindHeader(PackHeaderHolder holder, final SkinCollectionEntity collection) {
        if (collection == null) {
            holder.bind(holder.itemView.getContext().getString(R.string.your_skins), "", null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        boolean unlocked = SkinAccess.isUnlocked(purchaseStore, collection);
        Drawable lock = unlocked ? null : ContextCompat.getDrawable(holder.itemView.getContext(), android.R.drawable.ic_lock_lock);
        holder.bind(collection.getName(), unlocked ? "" : String.valueOf(collection.getPrice()), lock);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClicked(collection);
                }
            }
        });
    }
}
