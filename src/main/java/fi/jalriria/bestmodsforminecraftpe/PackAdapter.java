/*
 * Feeds a RecyclerView with packs of one PackType, queried from the requery store and optionally
 * narrowed by a name search. Each bind looks up the pack's install row and favorite row, and
 * decides from the price flag and the purchases whether the pack is unlocked. It hands all of this
 * to PackViewHolder, which shows the price or install status, a position-based background colour
 * and an image loaded through Picasso. Row taps go straight to PackClickListener, while favorite
 * and options taps pass from the holder through actionForwarder to the same listener, which must
 * be set with setListener before any callback arrives.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.gson.JsonPrimitive;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.appdata.Install;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.Pack;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.appdata.PackFavorite;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;

import io.requery.Persistable;
import io.requery.android.QueryRecyclerAdapter;
import io.requery.query.LogicalCondition;
import io.requery.query.Result;
import io.requery.sql.EntityDataStore;

import java.util.Locale;

class PackAdapter extends QueryRecyclerAdapter<PackEntity, PackAdapter.PackViewHolder> {

    private EntityDataStore<Persistable> entityStore;
    private final PurchaseStore purchases;
    private final AdConfig adConfig;
    /**
     * Its ordinal is matched against the stored pack type column, so PackType order must agree
     * with the stored values.
     */
    private final PackType packType;

    public PackAdapter(EntityDataStore<Persistable> entityStore, PurchaseStore purchases, AdConfig adConfig, PackType packType) {
        super(PackEntity.entityType);

        this.entityStore = entityStore;
        this.purchases = purchases;
        this.adConfig = adConfig;
        this.packType = packType;
    }

    /**
     * Positions are the ones captured when the row was last bound.
     */
    public interface PackClickListener {
        void onPackClick(int position);
        void onFavoriteClick(int position);
        void onOptionsClick(int position);
    }

    /**
     * Shared by every holder. The holder calls onItemClick from its favorite icon and
     * onItemFavoriteToggled from its options icon, and these map to onFavoriteClick and
     * onOptionsClick, so each icon reaches the listener method of its own name.
     */
    private PackActionListener actionForwarder = new PackActionListener() {
        @Override
        public void onItemClick(int adapterPosition) {
            if (listener != null) {
                listener.onFavoriteClick(adapterPosition);
            }
        }

        @Override
        public void onItemFavoriteToggled(int adapterPosition) {
            if (listener != null) {
                listener.onOptionsClick(adapterPosition);
            }
        }
    };

    @Override
    public Result<PackEntity> performQuery() {
        // Always restricted to this adapter's pack type; the name filter is added on top with AND.
        LogicalCondition<?, ?> cond = PackEntity.packTypeAttribute.eq(packType.ordinal());

        if (!TextUtils.isEmpty(searchQuery)) {
            // Wraps the text in % for a contains-match, e.g. "castle" becomes "%castle%"; any % or
            // _ the user types keeps its LIKE meaning.
            cond = cond.and(PackEntity.nameAttribute.like("%" + searchQuery + "%"));
        }

        return entityStore.select(PackEntity.class)
                .where(cond)
                .get();
    }

    /**
     * Read by performQuery(). Null and empty both mean no name filter.
     */
    private String searchQuery;

    /**
     * The text is stored before queryAsync() so that the rerun of performQuery() sees it.
     */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;

        queryAsync();
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The cast assumes the root of view_pack is a RelativeLayout, which the PackViewHolder
        // constructor requires.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.view_pack, parent, false);

        PackViewHolder vh = new PackViewHolder(view);
        // Without this the holder's favorite and options clicks would have nowhere to go.
        vh.setItemListener(actionForwarder);

        return vh;
    }

    @Override
    public void onBindViewHolder(final PackEntity pack, PackViewHolder holder, final int position) {

        // Each bound row runs one install query and one favorite query. When firstOrNull() gives no install,
        // the row shows NOT_STARTED.
        Install install = (Install) ((Result)entityStore.select(InstallEntity.class).where(InstallEntity.PACK_ID.eq(pack.getId())).get()).firstOrNull();

        boolean isFavorite = ((Result)entityStore.select(PackFavorite.class).where(PackFavorite.PACK_ID.eq(pack.getId())).get()).firstOrNull() != null;

        // A pack is unlocked when prices are disabled, when it is free or when it has been purchased.
        boolean packAvailableForInstall = true;
        
        // Price and purchase only matter when the PRICES_ENABLED flag reads true; otherwise every
        // pack stays unlocked.
        if (adConfig.get(new JsonPrimitive(false), AdConfig.AdType.GENERAL, AdConfig.AdConfigKey.PRICES_ENABLED).getAsBoolean()) {
            // A non-zero count makes the pack paid: count 0 is free, while count 50 needs a PACK
            // purchase of this pack's id.
            if (pack.getCount() != 0 && !purchases.hasItem(PurchaseType.PACK, pack.getId())) {
                packAvailableForInstall = false;
            }
        }

        // The stored state ordinal indexes InstallState.values(), the same mapping as
        // InstallState.fromOrdinal.
        holder.bind(position, pack, install != null ? InstallState.values()[install.getState()] : InstallState.NOT_STARTED, isFavorite, packAvailableForInstall);

        // A new listener per bind, capturing this bind's position, replaces the one left from the
        // row's previous pack.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackClick(position);
                }
            }
        });
    }

    /**
     * Row backgrounds cycle through these 16 ARGB values by position, e.g. position 17 uses index
     * 1, 0xffff4081.
     */
    public static int[] colors = new int[] {
            0xffff5252,
            0xffff4081,
            0xffe040fb,
            0xff7c4dff,
            0xff536dfe,
            0xff448aff,
            0xff40c4ff,
            0xff18ffff,
            0xff64ffda,
            0xff69f0ae,
            0xffb2ff59,
            0xffeeff41,
            0xffffff00,
            0xffffd740,
            0xffffab40,
            0xffff6e40
    };

    /**
     * Holds the row's views and its last bound position; its two click listeners are created once
     * per holder and read position at click time.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout priceWrapper;
        private LinearLayout statusWrapper;
        private TextView priceText;

        private KenBurnsView kenBurnsImage;
        private TextView nameView;
        private ImageView favoriteView;
        private ImageView doneSymbolView;
        private TextView statusText;
        private ImageView optionsView;
        private RelativeLayout bottomContent;

        private PackActionListener itemListener;

        public ImageView getOptionsView() {
            return optionsView;
        }

        /**
         * Updated on every bind, so a recycled holder reports the pack it now shows.
         */
        private int position;

        /**
         * One spinner per holder, shown in place of the image until the bitmap arrives.
         */
        private CircularProgressDrawable loadingDrawable;

        /**
         * Reports through onItemClick, which actionForwarder sends on to onFavoriteClick.
         */
        private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        };

        /**
         * Reports through onItemFavoriteToggled, which actionForwarder sends on to onOptionsClick.
         */
        private View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemFavoriteToggled(position);
                }
            }
        };

        public PackViewHolder(RelativeLayout view) {
            super(view);

            kenBurnsImage = view.findViewById(R.id.pack_image_view);
            ImageView imageViewLockedOverlay = view.findViewById(R.id.pack_image_view_locked_overlay);

            nameView = view.findViewById(R.id.pack_name_text_view);
            favoriteView = view.findViewById(R.id.favorite_pack_image_view);
            doneSymbolView = view.findViewById(R.id.status_done_symbol_image_view);
            statusText = view.findViewById(R.id.pack_status_text_view);

            optionsView  = view.findViewById(R.id.options_image_view);

            bottomContent = view.findViewById(R.id.bottom_content_wrapper);
            priceWrapper = view.findViewById(R.id.price_wrapper);
            statusWrapper = view.findViewById(R.id.pack_status_wrapper);
            priceText = view.findViewById(R.id.price_text_view);

            loadingDrawable = new CircularProgressDrawable(view.getContext());
        }

        /**
         * Resets every view that a previous pack could have changed, except the bottom bar and
         * name colours, which change only when a palette swatch is found.
         */
        public void bind(final int position, final Pack pack, InstallState installState, boolean isFavorite, boolean packIsInstallable) {
            this.position = position;

            // Display proper info based on if the pack is un/locked.
            priceWrapper.setVisibility(packIsInstallable ? View.GONE : View.VISIBLE);
            statusWrapper.setVisibility(packIsInstallable ? View.VISIBLE : View.GONE);

            // The price is the pack's count as a plain integer in the device locale.
            priceText.setText(String.format(Locale.getDefault(), "%d", pack.getCount()));

            favoriteView.setImageResource(isFavorite ? Drawable2.ic_favorite_24dp : Drawable2.ic_favorite_border_24dp);
            favoriteView.setOnClickListener(favoriteClickListener);
            optionsView.setOnClickListener(optionsClickListener);

            // Without a label the old text is left in place but hidden by the next line.
            if (installState.hasLabel()) {
                statusText.setText(installState.getLabelResId());
            }

            statusText.setVisibility(installState.hasLabel() ? View.VISIBLE : View.GONE);
            // The check mark shows only for DONE, alongside DONE's own label.
            doneSymbolView.setVisibility(installState == InstallState.DONE ? View.VISIBLE : View.GONE);

            nameView.setText(pack.getName());

            Picasso picasso = Picasso.get();

            kenBurnsImage.setImageDrawable(loadingDrawable);
            
            this.itemView.setBackgroundColor(colors[position % colors.length]);

            // The spinner takes the app's primary colour on every bind.
            loadingDrawable.setColorSchemeColors(itemView.getContext().getResources().getColor(ColorResources.colorPrimary));
            loadingDrawable.start();

            // Use the first link
            String link = pack.getLinks().get(0).getName();

            // pack.getLinks() must hold at least one link, since get(0) above throws on an empty
            // list. On load the target stops the spinner, shows the bitmap and then derives
            // colours from it asynchronously.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loadingDrawable.stop();
                    kenBurnsImage.setImageBitmap(bitmap);

                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            Palette.Swatch swatch = palette.getDominantSwatch();
                            // A null dominant swatch leaves the bar and name colours from earlier
                            // binds.
                            if (swatch != null) {
                                int colorA = swatch.getRgb();

                                bottomContent.setBackgroundColor(colorA);
                                nameView.setTextColor(swatch.getTitleTextColor());
                            }

                        }
                    });
                }

                @Override
                public void onPrepareLoad(Drawable errorDrawable) {

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }
            };

            // ImageFallback gets the URLs adConfig builds for the link name plus kenBurnsImage,
            // and target receives the bitmap.
            ImageFallback.loadIntoView(picasso, adConfig.getUrls(link), target, kenBurnsImage);
        }

        public void setItemListener(PackActionListener itemListener) {
            this.itemListener = itemListener;
        }
    }

    /**
     * Null until setListener is called; every forwarding path checks it, so clicks that come
     * earlier are dropped.
     */
    private PackClickListener listener;

    public void setListener(PackClickListener listener) {
        this.listener = listener;
    }
}
