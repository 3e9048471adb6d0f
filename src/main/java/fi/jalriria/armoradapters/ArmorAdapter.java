/*
 * Lists the skins stored in a requery data store as a grid of front-face previews, filtered to one
 * armor category, and highlights one selected position. Each refresh rebuilds the query from the
 * current collection, partType and restrictToArmor. queryAsync() runs the refresh on resume, on a
 * collection change and on any purchase change. Each bound row downloads the skin image, draws the
 * category's layers over the player's current skin bitmap, and dims rows the user has not
 * unlocked. setPartType must be called before the first query runs, because buildQuery reads
 * partType's parts.
 */
package fi.jalriria.armoradapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.inventorydata.InventoryItemEntity;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skin2.Size;
import fi.jalriria.skin2.SkinRenderer;
import fi.jalriria.skindata.Skin;
import fi.jalriria.skindata.SkinAccess;
import fi.jalriria.skindata.SkinCollection;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinEntity;
import fi.jalriria.skin3.ArmorCategory;
import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.SkinPaths;

import io.requery.Persistable;
import io.requery.android.QueryRecyclerAdapter;
import io.requery.meta.QueryAttribute;
import io.requery.query.Condition;
import io.requery.query.Offset;
import io.requery.query.Result;
import io.requery.query.WhereAndOr;
import io.requery.sql.EntityDataStore;

import java.util.List;
import java.util.Set;

public class ArmorAdapter extends QueryRecyclerAdapter<SkinEntity, ArmorAdapter.SkinViewHolder> implements LifecycleObserver, PurchaseStore.Listener {

    private final EntityDataStore<Persistable> dataStore;
    private final AdConfig adConfig;
    private PurchaseStore purchaseManager;
    /**
     * Null means no single collection: buildQuery then keeps only collections with at least 20
     * skins.
     */
    private SkinCollection collection;
    private OnSkinClickListener clickListener;
    /**
     * Setting this does not re-run the query; buildQuery and every bind read it, so it must be
     * non-null by then.
     */
    private ArmorCategory partType;
    /**
     * Base image the previews are drawn over; when it is null or recycled, bind falls back to a
     * blank face.
     */
    private Bitmap skinBitmap;
    /**
     * Adapter position to highlight; it defaults to 0 and is compared with the bound position in
     * onBindViewHolder.
     */
    private int selectedPosition;
    /**
     * Pixel width of every item; the item height is derived from it in onCreateViewHolder.
     */
    private final int itemWidth;
    private boolean restrictToArmor = false;

    /**
     * Only stores the index and does not notify, so rows show the new highlight only after they
     * are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ArmorAdapter(EntityDataStore<Persistable> dataStore, PurchaseStore purchaseManager, AdConfig adConfig, int itemWidth, boolean restrictToArmor) {
        this.dataStore = dataStore;
        this.purchaseManager = purchaseManager;
        this.adConfig = adConfig;
        this.itemWidth = itemWidth;
        this.restrictToArmor = restrictToArmor;
    }

    /**
     * Inner-joins skins to their collection and left-joins any SKIN_PACK inventory row whose item
     * id is that collection's id. A non-null inventory id therefore means the pack is owned, so
     * owner-only collections pass the filter only for owners. Further conditions are ANDed on
     * below.
     */
    private WhereAndOr<? extends Result<SkinEntity>> buildQuery(){

        // skins whose collection is owned, or is not limited to owners
        WhereAndOr<? extends Result<SkinEntity>> baseQuery = dataStore.select(SkinEntity.class).join(SkinCollectionEntity.class).on(SkinEntity.SKIN_COLLECTION_ID.eq(SkinCollectionEntity.ID_ATTRIBUTE))
                .leftJoin(InventoryItemEntity.class)
                .on(
                        InventoryItemEntity.ITEM_TYPE.eq(PurchaseType.SKIN_PACK.ordinal())
                                .and(InventoryItemEntity.ITEM_ID.eq(SkinCollectionEntity.ID_ATTRIBUTE))
                ).where(
                        SkinCollectionEntity.SHOW_ONLY_OWNED_ATTRIBUTE.eq(false)
                        .or(InventoryItemEntity.ID.notNull())
                );
        WhereAndOr query;
        // A chosen collection replaces the skin-count filter rather than adding to it.
        if(collection != null) {
            query = (WhereAndOr) baseQuery
                    .and(SkinEntity.SKIN_COLLECTION.eq(collection));
        }else{
            query = (WhereAndOr) baseQuery
                    .and(SkinCollectionEntity.SKIN_COUNT_ATTRIBUTE.greaterThanOrEqual(20));
        }


        // Each part of the category adds its coverage flag, so a skin must cover every part; for a
        // category of two arms, both HAS_LEFT_ARM and HAS_RIGHT_ARM must be true. Each part needs
        // a SkinSlot, because fromPart returns null otherwise.
        for(BodyPart part : partType.getParts()){

            query = (WhereAndOr) query.and((Condition) SkinSlot.fromPart(part).getColumn().eq(true));

        }
        
        // Only the ARMOR category is narrowed to collection id 32, and only when the flag was set
        // in the constructor.
        if(partType == ArmorCategory.ARMOR && restrictToArmor){
            query = (WhereAndOr) query.and(SkinEntity.SKIN_COLLECTION_ID.eq(32));
        }
        return query;
    }

    /**
     * Registering makes pause() and resume() follow the owner's lifecycle.
     */
    public void observeLifecycle(LifecycleOwner lifeCycleOwner){

        lifeCycleOwner.getLifecycle().addObserver(this);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // Stops purchase callbacks while the screen is paused; resume() adds the listener back.
        purchaseManager.removeListener(this);
    }

    /**
     * The listener is re-added before queryAsync() runs, so the refresh happens with the listener already
     * registered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        purchaseManager.addListener(this);
        queryAsync();
    }

    @Override
    public Result<SkinEntity> performQuery(){
        // QueryRecyclerAdapter calls this when queryAsync() runs, so every refresh rebuilds the
        // filters from the current fields.
        return (Result) buildQuery().get();
    }


    /**
     * If the position is past the current results, getSkinAt's fallback query returns null.
     */
    public Skin getSelectedSkin(){
        return getSkinAt(selectedPosition);
    }


    /**
     * Tries getIterator() first. If that throws UnsupportedOperationException or yields null, it runs
     * buildQuery again for the single row at position i.
     */
    public Skin getSkinAt(int i){
        Skin s = null;

        try {
            s = (Skin) getIterator().get(i);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        if(s != null)
            return s;

        // The fallback keeps all of buildQuery's filters and reads one row at offset i;
        // firstOrNull gives null when i is past the end.
        Offset<? extends Result<SkinEntity>> query = buildQuery().limit(1);
        query.offset(i);
        return query.get().firstOrNull();
    }

    /**
     * Changing the collection changes buildQuery's filter, which is why queryAsync() follows.
     */
    public void setCollection(SkinCollection c){
        this.collection = c;
        queryAsync();
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_armor, parent, false);

        Size faceSize = SkinRenderer.LegacyBodyPartFace.getFaceSize(SkinRenderer.Face.FRONT);
        // The height keeps the front face's aspect ratio, and the cast truncates; a face 8 wide
        // and 16 tall with itemWidth 120 gives 120 * 2.0 = 240.
        int imageHeight = (int) (itemWidth * (((double) faceSize.getHeight()) / ((double) faceSize.getWidth())));

        convertView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, imageHeight));

        return new SkinViewHolder(convertView);
    }

    /**
     * Redraws every row, so each preview is rendered again over the new base. Null is accepted;
     * bind falls back to a blank face.
     */
    public void setSkinBitmap(Bitmap bitmap){
        this.skinBitmap = bitmap;

        if (skinBitmap == null || skinBitmap.isRecycled()) {
            Log.d("ArmorAdapter", "newly set skinBitmap is null or recycled");
        }

        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(SkinEntity resolveable, SkinViewHolder skinViewHolder, int position) {
        // Highlighting depends only on whether the position equals selectedPosition.
        skinViewHolder.bind(resolveable, selectedPosition == position);
    }

    /**
     * Does not re-query; call queryAsync() or wait for the next refresh to apply it.
     */
    public void setPartType(ArmorCategory partType) {
        this.partType = partType;
    }

    @Override
    public void onItemsChanged(PurchaseType type, int start, int count) {
        queryAsync();
    }

    @Override
    public void onSubscriptionsChanged(Set<String> subscriptions) {

    }

    /**
     * Holds one grid item: the preview image, a lock overlay and the spinner shown while the image
     * loads.
     */
    public class SkinViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private final View lockView;
        private final CircularProgressDrawable loadingDrawable;

        public SkinViewHolder(ViewGroup itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.armor_image_view);
            this.lockView = itemView.findViewById(R.id.lock);

            // One spinner per holder, reused across binds; bind starts it and a loaded bitmap
            // stops it.
            loadingDrawable = new CircularProgressDrawable(imageView.getContext());
            loadingDrawable.setColorSchemeColors(imageView.getContext().getResources().getColor(ColorResources.colorSelected));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener != null) {
                        // The listener receives getAdapterPosition(), which is -1 when the holder
                        // is no longer bound to an adapter position.
                        clickListener.onSkinSelected(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(final SkinEntity skin, boolean selected) {

            // Locked skins are still listed, but shown at 25% opacity under the lock overlay.
            boolean isUnlocked = SkinAccess.isUnlocked(purchaseManager, skin);

            imageView.setAlpha(isUnlocked ? 1.0f : 0.25f);
            lockView.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);

            Picasso picasso = Picasso.get();
            loadingDrawable.start();
            imageView.setImageDrawable(loadingDrawable);
            final Target into = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Builds the preview from the player's front face, or a blank face, then draws
                    // the downloaded skin's layers for this category's parts on top.
                    loadingDrawable.stop();

                    final Bitmap baseBitmap;
                    if (skinBitmap == null || skinBitmap.isRecycled()) {
                        baseBitmap = SkinRenderer.createFaceBitmap(SkinRenderer.Face.FRONT);
                    } else {
                        baseBitmap = SkinRenderer.renderFace(skinBitmap, SkinRenderer.Face.FRONT);
                    }

                    SkinRenderer.drawSkinLayers(baseBitmap, bitmap, SkinRenderer.Face.FRONT, partType.getParts(), new boolean[]{false, true});

                    final BitmapDrawable drawable = new BitmapDrawable(imageView.getContext().getResources(), baseBitmap);
                    // Filtering is off so the small pixel image stays sharp when scaled up to the
                    // item size.
                    drawable.setFilterBitmap(false);

                    imageView.setImageDrawable(drawable);

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    imageView.setImageDrawable(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // The collection path and skin width form a file name; adConfig turns it into
            // candidate URLs that ImageFallback loads into the Target.
            final List<String> urls = adConfig.getUrls(SkinPaths.formatFileName(skin.getCollection().getPath(), skin.getWidth()));
            ImageFallback.loadIntoView(picasso, urls, into, imageView);

            final Resources resources = itemView.getContext().getResources();
            // The selected item gets the selection color and every other item the primary color,
            // so reused views never keep an old highlight.
            itemView.setBackgroundColor(resources.getColor(selected ? ColorResources.colorSelected : ColorResources.colorPrimary));
        }
    }

    /**
     * Maps each body part to the boolean column recording whether a skin covers it; buildQuery
     * uses these columns to filter by category.
     */
    public enum SkinSlot{
        HEAD(BodyPart.HEAD, SkinEntity.HAS_HEAD),
        BODY(BodyPart.BODY, SkinEntity.HAS_BODY),
        LEFT_ARM(BodyPart.LEFT_ARM, SkinEntity.HAS_LEFT_ARM),
        RIGHT_ARM(BodyPart.RIGHT_ARM, SkinEntity.HAS_RIGHT_ARM),
        LEFT_LEG(BodyPart.LEFT_LEG, SkinEntity.HAS_LEFT_LEG),
        RIGHT_LEG(BodyPart.RIGHT_LEG, SkinEntity.HAS_RIGHT_LEG);

        private BodyPart part;
        private QueryAttribute<SkinEntity, Boolean> column;

        SkinSlot(BodyPart part, QueryAttribute<SkinEntity, Boolean> column){
            this.part = part;
            this.column = column;
        }

        /**
         * Linear scan over the six slots; returns null when no slot has that part.
         */
        public static SkinSlot fromPart(BodyPart part){
            for(SkinSlot slot : SkinSlot.values()){
                if(slot.getPart() == part)
                    return slot;
            }
            return null;
        }

        public QueryAttribute<SkinEntity, Boolean> getColumn() {
            return column;
        }

        public BodyPart getPart() {
            return part;
        }
    }

    public void setClickListener(OnSkinClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the adapter position of the clicked item.
     */
    public interface OnSkinClickListener {
        void onSkinSelected(int position);
    }

}
