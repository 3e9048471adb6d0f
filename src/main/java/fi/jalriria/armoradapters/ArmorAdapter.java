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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.inventorydata.InventoryItemEntity;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.IdResources;
import fi.jalriria.play_iap.LayoutResources;
import fi.jalriria.purchases.PurchaseStore;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skin2.Size;
import fi.jalriria.skin2.SkinRenderer;
import fi.jalriria.skindata.Skin;
import fi.jalriria.skindata.SkinAccess;
import fi.jalriria.skindata.SkinCollection;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinEntity;
import fi.jalriria.skinparts.ArmorCategory;
import fi.jalriria.skinparts.BodyPart;
import fi.jalriria.skinparts.SkinPaths;

import io.requery.meta.q;
import io.requery.r.a1;
import io.requery.r.h0;
import io.requery.r.n0;
import io.requery.sql.r;

import java.util.List;
import java.util.Set;

/**
 * Lists skins for the current body-part category, optionally within one collection. It receives
 * purchase callbacks only between resume() and pause().
 */
public class ArmorAdapter extends io.requery.n.d_2<SkinEntity, ArmorAdapter.SkinViewHolder> implements LifecycleObserver, PurchaseStore.Listener {

    private final r<io.requery.f_2> dataStore;
    private final AdConfig adConfig;
    private PurchaseStore purchaseManager;
    private SkinCollection collection;
    private OnSkinClickListener clickListener;
    private ArmorCategory partType;
    private Bitmap skinBitmap;
    private int selectedPosition;
    private final int itemWidth;
    private boolean restrictToArmor = false;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ArmorAdapter(r<io.requery.f_2> dataStore, PurchaseStore purchaseManager, AdConfig adConfig, int itemWidth, boolean restrictToArmor) {
        this.dataStore = dataStore;
        this.purchaseManager = purchaseManager;
        this.adConfig = adConfig;
        this.itemWidth = itemWidth;
        this.restrictToArmor = restrictToArmor;
    }

    /**
     * partType must be set before this runs, because its body parts are read without a null check.
     */
    private a1<? extends n0<SkinEntity>> buildQuery(){

        // skins whose collection is owned, or is not limited to owners
        io.requery.r.c_2 baseQuery = dataStore.a(SkinEntity.class).a(SkinCollectionEntity.class).a(SkinEntity.SKIN_COLLECTION_ID.a(SkinCollectionEntity.ID_ATTRIBUTE))
                .b(InventoryItemEntity.class)
                .a(
                        InventoryItemEntity.ITEM_TYPE.d(PurchaseType.SKIN_PACK.ordinal())
                                .c(InventoryItemEntity.ITEM_ID.a(SkinCollectionEntity.ID_ATTRIBUTE))
                ).a(
                        SkinCollectionEntity.SHOW_ONLY_OWNED_ATTRIBUTE.d(false)
                        .b(InventoryItemEntity.ID.h())
                );
        // With a chosen collection, only its skins are kept. Without one, a condition on the
        // collection's skin count is used instead.
        a1 query;
        if(collection != null) {
            query = (a1) baseQuery
                    .c(SkinEntity.SKIN_COLLECTION.d(collection));
        }else{
            query = (a1) baseQuery
                    .c(SkinCollectionEntity.SKIN_COUNT_ATTRIBUTE.a(20));
        }


        // Adds one flag condition per body part of the category, so every part of the category is
        // checked on the skin.
        for(BodyPart part : partType.getBodyParts()){

            query = (a1) query.c((io.requery.r.f_2) SkinSlot.fromPart(part).getColumn().d(true));

        }
        
        // This extra collection filter applies only to the ARMOR category, and only when
        // restrictToArmor was passed to the constructor.
        if(partType == ArmorCategory.ARMOR && restrictToArmor){
            query = (a1) query.c(SkinEntity.SKIN_COLLECTION_ID.d(32));
        }
        return query;
    }

    public void observeLifecycle(LifecycleOwner lifeCycleOwner){

        lifeCycleOwner.getLifecycle().a(this);

    }

    /**
     * Pairs with resume(): the adapter is registered as a purchase listener only while the owner
     * is resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        purchaseManager.removeListener(this);
    }

    /**
     * The listener is re-added before y() runs, so the refresh happens with the listener already
     * registered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        purchaseManager.addListener(this);
        y();
    }

    @Override
    public n0<SkinEntity> x(){
        return (n0) buildQuery().get();
    }


    public Skin getSelectedSkin(){
        return getSkinAt(selectedPosition);
    }


    /**
     * Tries w() first. If that throws UnsupportedOperationException or yields null, it runs
     * buildQuery again for the single row at position i.
     */
    public Skin getSkinAt(int i){
        Skin s = null;

        try {
            s = (Skin) w().a(i);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        if(s != null)
            return s;

        h0<? extends n0<SkinEntity>> query = buildQuery().a(1);
        query.b(i);
        return query.get().W();
    }

    /**
     * Changing the collection changes buildQuery's filter, which is why y() follows.
     */
    public void setCollection(SkinCollection c){
        this.collection = c;
        y();
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.item_armor, parent, false);

        Size faceSize = SkinRenderer.LegacyBodyPartFace.getFaceSize(SkinRenderer.Face.FRONT);
        // Row height keeps the front face's aspect ratio. The doubles keep the ratio from being
        // truncated: a face 8 wide and 12 high with itemWidth 100 gives 150, while integer
        // division would give 100.
        int imageHeight = (int) (itemWidth * (((double) faceSize.getHeight()) / ((double) faceSize.getWidth())));

        convertView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, imageHeight));

        return new SkinViewHolder(convertView);
    }

    /**
     * A null or recycled bitmap is only logged here; bind then draws on a blank face instead.
     */
    public void setSkinBitmap(Bitmap bitmap){
        this.skinBitmap = bitmap;

        if (skinBitmap == null || skinBitmap.isRecycled()) {
            Log.d("ArmorAdapter", "newly set skinBitmap is null or recycled");
        }

        v();

    }

    @Override
    public void a(SkinEntity resolveable, SkinViewHolder skinViewHolder, int position) {
        skinViewHolder.bind(resolveable, selectedPosition == position);
    }

    public void setPartType(ArmorCategory partType) {
        this.partType = partType;
    }

    @Override
    public void onItemsChanged(PurchaseType type, int start, int count) {
        y();
    }

    @Override
    public void onSubscriptionsChanged(Set<String> subscriptions) {

    }

    public class SkinViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private final View lockView;
        private final b.d.a.a.a.c.a_2 loadingDrawable;

        public SkinViewHolder(ViewGroup itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(IdResources.armor_image_view);
            this.lockView = itemView.findViewById(IdResources.lock);

            loadingDrawable = new b.d.a.a.a.c.a_2();
            loadingDrawable.b(imageView.getContext().getResources().getColor(ColorResources.colorSelected));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener != null) {
                        clickListener.onSkinSelected(f());
                    }
                }
            });
        }

        public void bind(final SkinEntity skin, boolean selected) {

            boolean isUnlocked = SkinAccess.isUnlocked(purchaseManager, skin);

            // Locked skins show at quarter opacity with the lock icon visible.
            imageView.setAlpha(isUnlocked ? 1.0f : 0.25f);
            lockView.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);

            Picasso picasso = Picasso.get();
            // The loading drawable is stopped only in onBitmapLoaded; on failure the image is
            // cleared instead.
            loadingDrawable.start();
            imageView.setImageDrawable(loadingDrawable);
            final Target into = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loadingDrawable.stop();

                    final Bitmap baseBitmap;
                    // The armor layer is drawn over the current skin's front face, or over a blank
                    // face when no usable skin bitmap is set.
                    if (skinBitmap == null || skinBitmap.isRecycled()) {
                        baseBitmap = SkinRenderer.createFaceBitmap(SkinRenderer.Face.FRONT);
                    } else {
                        baseBitmap = SkinRenderer.renderFace(skinBitmap, SkinRenderer.Face.FRONT);
                    }

                    SkinRenderer.drawSkinLayers(baseBitmap, bitmap, SkinRenderer.Face.FRONT, partType.getBodyParts(), new boolean[]{false, true});

                    final BitmapDrawable drawable = new BitmapDrawable(imageView.getContext().getResources(), baseBitmap);
                    // Filtering is off so the small pixel texture stays sharp when scaled up.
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

            final List<String> urls = adConfig.getUrls(SkinPaths.getSkinPath(skin.getCollection().getPath(), skin.getWidth()));
            ImageFallback.loadIntoView(picasso, urls, into, imageView);

            final Resources resources = itemView.getContext().getResources();
            // The background is set on every bind because holders are reused for other positions.
            itemView.setBackgroundColor(resources.getColor(selected ? ColorResources.colorSelected : ColorResources.colorPrimary));
        }
    }

    /**
     * Maps each BodyPart to the boolean SkinEntity column that buildQuery filters on.
     */
    public enum SkinSlot{
        HEAD(BodyPart.HEAD, SkinEntity.HAS_HEAD),
        BODY(BodyPart.BODY, SkinEntity.HAS_BODY),
        LEFT_ARM(BodyPart.LEFT_ARM, SkinEntity.HAS_LEFT_ARM),
        RIGHT_ARM(BodyPart.RIGHT_ARM, SkinEntity.HAS_RIGHT_ARM),
        LEFT_LEG(BodyPart.LEFT_LEG, SkinEntity.HAS_LEFT_LEG),
        RIGHT_LEG(BodyPart.RIGHT_LEG, SkinEntity.HAS_RIGHT_LEG);

        private BodyPart part;
        private q<SkinEntity, Boolean> column;

        SkinSlot(BodyPart part, q<SkinEntity, Boolean> column){
            this.part = part;
            this.column = column;
        }

        /**
         * Linear search over all slots; returns null when no slot has the given part.
         */
        public static SkinSlot fromPart(BodyPart part){
            for(SkinSlot slot : SkinSlot.values()){
                if(slot.getPart() == part)
                    return slot;
            }
            return null;
        }

        public q<SkinEntity, Boolean> getColumn() {
            return column;
        }

        public BodyPart getPart() {
            return part;
        }
    }

    public void setClickListener(OnSkinClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSkinClickListener {
        void onSkinSelected(int position);
    }

}
