/*
 * Screen that shows the offer catalog as one flat RecyclerView, in which each category contributes
 * a title row followed by its visible offers. The catalog comes from the application's ad SDK
 * factory. A listener refills the adapter whenever the catalog's categories change and is cleared
 * in onDestroy. Taps go through itemClickListener to openItem, which launches an installed app,
 * opens a store page or opens a browser. Rewarded state lives in default shared preferences under
 * one rewarded_ key per offer, and the static helpers here are also used by the ad provider.
 */
package fi.jalriria.otherapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdSdkFactory;
import fi.jalriria.banner.BannerView;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.play_iap.R;
import fi.jalriria.util.PackageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OtherAppsActivity extends AppCompatActivity {
    private ItemAdapter itemAdapter;
    private AppCatalog appsProvider;
    /**
     * This field is public so that view holders can reach it through their outer activity; it maps
     * the tapped adapter position back to an offer and opens it.
     */
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            OfferItem offerItem = itemAdapter.getItemAt(position);
            openItem(OtherAppsActivity.this, offerItem);
            Log.d("OtherAppsActivity", offerItem.toString());
        }
    };

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Row for a single offer, drawn by a BannerView wrapped around the inflated layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private BannerView adView;

        public ItemViewHolder(View view) {
            super(view);
            adView = new BannerView(view);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so it reflects the adapter
                    // contents at that moment.
                    getActivity().itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

        /**
         * The reward caption is formatted from earn_d_coins with the offer's reward only when
         * rewardAvailable is true; otherwise null is passed as the caption.
         */
        public void bindItem(OfferItem offerItem, boolean installed, boolean rewardAvailable) {
            adView.bindWithUrl(offerItem.getName(), offerItem.getIcon(),
                    rewardAvailable ? itemView.getContext().getString(R.string.earn_d_coins, offerItem.getReward()) : null, null);
        }

        final OtherAppsActivity getActivity() {
            return OtherAppsActivity.this;
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View view) {
            super(view);
        }

        /**
         * The inflated title layout is cast straight to a TextView, so its root view must be one.
         */
        public void bindCategory(ApplicationCategory category) {
            TextView categoryName = (TextView) itemView;
            categoryName.setText(category.getName());
        }
    }

    /**
     * Flattens categories into positions. For category A with 2 visible offers and category B with
     * 1, the rows are 0 for A's title, 1 and 2 for A's offers, 3 for B's title and 4 for B's
     * offer, which gives headerPositions [0, 3] and itemCount 5.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ApplicationCategory> categories;
        private int itemCount = 0;
        // Adapter position of each category's title row
        private List<Integer> headerPositions = new ArrayList<>();

        /**
         * Rebuilds the header positions and the total row count, and hidden offers take no row; a
         * null list throws a NullPointerException in the loop.
         */
        public void setCategories(List<ApplicationCategory> categories) {
            this.categories = categories;
            headerPositions.clear();
            itemCount = 0;
            for (ApplicationCategory category : categories) {
                headerPositions.add(itemCount);
                Iterator<OfferItem> it = category.getItems().iterator();
                while (it.hasNext()) {
                    OfferItem item = it.next();
                    if (!item.isHide()) {
                        itemCount++;
                    }
                }
                // Adds the category's own title row.
                itemCount++;
            }
            notifyDataSetChanged();
        }

        /**
         * Linear scan over consecutive header starts, and any position at or past the last header
         * maps to the last category. With headers [0, 3], position 2 gives 0 and position 4 gives
         * 1; with no categories the result is -1.
         */
        public int findCategoryIndex(int position) {
            for (int i = 0; i < headerPositions.size() - 1; i++) {
                Integer start = headerPositions.get(i);
                Integer end = headerPositions.get(i + 1);
                if (position >= start && position < end) {
                    return i;
                }
            }
            return headerPositions.size() - 1;
        }

        public OfferItem getItemAt(int position) {
            int categoryIndex = findCategoryIndex(position);
            int startOffset = headerPositions.get(categoryIndex);
            // Subtracts the title row, so position 4 with start 3 gives item index 0.
            int itemIndex = position-startOffset-1;
            Iterator<OfferItem> it = categories.get(categoryIndex).getItems().iterator();
            // Counts only visible offers so the index lines up with the rows setCategories
            // counted.
            int visibleIndex = 0;
            while (it.hasNext()) {
                OfferItem item = it.next();
                if (!item.isHide()) {
                    if (visibleIndex++ == itemIndex) return item;
                }
            }

            // Reached for a title row, where itemIndex is -1, or for a position past the
            // category's visible offers.
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(OtherAppsActivity.this);
            // View type 0 is a title row and 1 an offer row, matching getItemViewType; any other
            // type yields null.
            if (viewType == 0) {
                return new CategoryViewHolder(inflater.inflate(R.layout.view_category_title, parent ,false));
            } else if (viewType == 1) {
                return new ItemViewHolder(inflater.inflate(R.layout.view_banner, parent ,false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int categoryIndex = findCategoryIndex(position);
            int startOffset = headerPositions.get(categoryIndex);
            // An offset of zero from the category start is the title row.
            if (position-startOffset == 0) {
                ((CategoryViewHolder)holder).bindCategory(categories.get(categoryIndex));
            } else {
                OfferItem offerItem = getItemAt(position);
                // Links always count as installed, and an app counts only if its package is on the
                // device. So a not-installed, never-rewarded app shows its reward caption, while a
                // link never does.
                boolean installed = !(offerItem instanceof ApplicationItem) ||
                        (PackageUtils.isPackageInstalled(OtherAppsActivity.this,
                                ((ApplicationItem) offerItem).getPackageName()));
                ((ItemViewHolder)holder).bindItem(offerItem, installed,
                        !installed && !isRewarded(OtherAppsActivity.this, offerItem));
            }
        }

        @Override
        public int getItemViewType(int position) {
            int categoryIndex = findCategoryIndex(position);
            int startOffset = headerPositions.get(categoryIndex);
            if (position-startOffset == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    /**
     * The key is rewarded_ plus the package name for apps or the display name for other offers, so
     * two links with the same name share one flag.
     */
    public static boolean isRewarded(Context context, OfferItem item) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("rewarded_" + (item instanceof ApplicationItem ? ((ApplicationItem) item).getPackageName() : item.getName()), false);
    }

    /**
     * Writes the same key that isRewarded reads, asynchronously through apply.
     */
    public static void markRewarded(Context context, OfferItem item) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("rewarded_"+(item instanceof ApplicationItem ? ((ApplicationItem) item).getPackageName() : item.getName()), true);
        edit.apply();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interstial_list);

        RecyclerView recyclerView = findViewById(R.id.apps_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(OtherAppsActivity.this,
                LinearLayoutManager.VERTICAL, false));

        itemAdapter = new ItemAdapter();
        // The application must implement AdSdkFactory and return an AppCatalog for OTHER_APPS, or
        // these casts throw.
        appsProvider = (AppCatalog) ((AdSdkFactory)getApplication()).createSdk(AdConfig.AdType.OTHER_APPS);
        appsProvider.setListener(new AppCatalog.CatalogListener() {
            @Override
            public void onCategoriesChanged() {
                // Each change reloads the full category list and rebuilds every position.
                itemAdapter.setCategories(appsProvider.getCategories());
            }
        });

        List<ApplicationCategory> categories = appsProvider.getCategories();
        itemAdapter.setCategories(categories);

        recyclerView.setAdapter(itemAdapter);
        recyclerView.getAdapter().notifyDataSetChanged();

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops the catalog from pushing updates into this destroyed
        // activity's adapter.
        appsProvider.setListener(null);

        super.onDestroy();
    }


    /**
     * An installed app gets its launch intent, which the package manager can return as null. A
     * not-installed app gets a store intent labeled with this app's own catalog name when the
     * catalog lists it, and tagged with the other-apps source. A link gets a VIEW intent for its
     * URL, and any other offer type yields null.
     */
    public static Intent getItemIntent(Context context, OfferItem item) {
        if (item instanceof ApplicationItem) {
            ApplicationItem appItem = (ApplicationItem)item;
            if (PackageUtils.isPackageInstalled(context, appItem.getPackageName())) {
                return context.getPackageManager().getLaunchIntentForPackage(appItem.getPackageName());
            } else {
                AdSdkFactory factory = (AdSdkFactory) context.getApplicationContext();
                AppCatalog catalog = (AppCatalog) factory.createSdk(AdConfig.AdType.OTHER_APPS);
                List<ApplicationCategory> categories = catalog.getCategories();
                ApplicationItem self = AppCatalog.findAppByPackage(categories, context.getApplicationContext().getPackageName());
                return IntentFactoryProvider.getFactory().createStoreIntent(appItem.getPackageName(), "app", self !=null ? self.getName() : null, null,
                        "other-apps", null);
            }
        } else if (item instanceof LinkItem) {
            LinkItem linkItem = (LinkItem) item;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(linkItem.getUrl()));
        }
        return null;
    }

    /**
     * Links are marked rewarded as soon as they are opened, even when no intent could be built,
     * while apps are never marked here.
     */
    public static void openItem(Context context, OfferItem item) {
        Intent intent = getItemIntent(context, item);
        if (intent != null) {
            context.startActivity(intent);
        }

        if (item instanceof LinkItem) {
            markRewarded(context, item);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OtherAppsActivity.class);
    }
}
