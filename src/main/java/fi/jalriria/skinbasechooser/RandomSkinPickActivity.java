/*
 * Picks one random skin the user may use with a raw SQL query, downloads its image, and returns it
 * as the "skin_bitmap" extra. The query runs synchronously in onCreate against getDataStore(). If
 * no skin qualifies, a toast is shown and the activity finishes canceled. Otherwise the image is
 * loaded through ImageFallback from the URL list in the application's config, which requires the
 * Application to implement AdConfigProvider. The inner Target then finishes with RESULT_OK on
 * load, or keeps the canceled result on failure.
 */
package fi.jalriria.skinbasechooser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.adconfig.AdConfigProvider;
import fi.jalriria.data.DatabaseActivity;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.inventorydata.InventoryItemEntity;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinEntity;
import fi.jalriria.skin3.SkinPaths;

public class RandomSkinPickActivity extends DatabaseActivity {

    /**
     * Holder passed to ImageFallback with each load started by this activity.
     */
    private final ImageFallback.LoadHolder skinLoad = new ImageFallback.LoadHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Condition spliced into the WHERE clause that keeps only collections with a skin count of
        // at least 20. For example, a collection holding 19 skins is never drawn from.
        String percentFilter = SkinCollectionEntity.ENTITY_TYPE.getName() + "." + SkinCollectionEntity.SKIN_COUNT_ATTRIBUTE.getName() + " >= 20" ;

        if(getApplicationContext().getPackageName().equals("com.sampledev.skintoolkit")){
            percentFilter = SkinCollectionEntity.ENTITY_TYPE.getName() + "." + SkinCollectionEntity.SKIN_COUNT_ATTRIBUTE.getName() + " >= 20" ;
        }

        // Joins each skin to its collection, then left-joins the inventory twice: once for a
        // SKIN_PACK item matching the collection id, and once for a SKIN item matching the skin
        // id. A missing inventory row leaves that alias's id null. A skin passes when it is owned
        // or its price is 0, and its collection is owned or the collection's price column is 0.
        // ORDER BY RANDOM() LIMIT 1 returns a single such skin. Item types are compared by
        // PurchaseType ordinal, so reordering that enum changes which rows match.
        String query =
                "SELECT " + SkinEntity.TYPE.getName() + ".* FROM " + SkinEntity.TYPE.getName() +
                        " JOIN " + SkinCollectionEntity.ENTITY_TYPE.getName() + "  " +
                        "ON " + SkinEntity.TYPE.getName() + "." + SkinEntity.SKIN_COLLECTION_ID.getName() + " = " +
                            SkinCollectionEntity.ENTITY_TYPE.getName() + "." + SkinCollectionEntity.ID_ATTRIBUTE.getName() +
                        // Collection left join
                        " LEFT JOIN " + InventoryItemEntity.TYPE.getName() + " AS collection_item " +
                        "ON collection_item." + InventoryItemEntity.ITEM_TYPE.getName() + " = " + PurchaseType.SKIN_PACK.ordinal() + " " +
                        "AND collection_item." + InventoryItemEntity.ITEM_ID.getName() + " = " + SkinCollectionEntity.ENTITY_TYPE.getName() + "." + SkinCollectionEntity.ID_ATTRIBUTE.getName() + " " +
                        // Skin left join
                        "LEFT JOIN " + InventoryItemEntity.TYPE.getName() + " AS skin_item " +
                        "ON skin_item." + InventoryItemEntity.ITEM_TYPE.getName() + " = " + PurchaseType.SKIN.ordinal() + " " +
                        "AND skin_item." + InventoryItemEntity.ITEM_ID.getName() + " = " + SkinEntity.TYPE.getName() + "." + SkinEntity.ID.getName() + " " +
                        "WHERE  (skin_item." + InventoryItemEntity.ID.getName() + " IS NOT null OR " + SkinEntity.TYPE.getName() + "." + SkinEntity.PRICE.getName() + " = 0) " +
                        " AND (collection_item." + InventoryItemEntity.ID.getName() + " IS NOT null OR " + SkinCollectionEntity.ENTITY_TYPE.getName() + "." + SkinEntity.PRICE.getName() + " = 0) " +
                        "AND " + percentFilter + " " +
                        "ORDER BY RANDOM() " +
                        "LIMIT 1";

        // firstOrNull yields null when no row satisfies the query.
        final SkinEntity skin = getDataStore().raw(SkinEntity.class, query).firstOrNull();

        if(skin != null) {
            // The file name is built from the collection path and the skin width, and the config
            // expands it into the URL list that ImageFallback loads from.
            String path = SkinPaths.formatFileName(skin.getCollection().getPath(), skin.getWidth());
            // Canceled is set before the asynchronous load, so a failed download, or the user
            // leaving early, ends without a bitmap.
            setResult(RESULT_CANCELED);
            ImageFallback.loadWithFallbacks(Picasso.get(), ((AdConfigProvider) getApplication()).getConfig().getUrls(path), new target(), skinLoad);
        }
        else  {
            Toast.makeText(RandomSkinPickActivity.this, R.string.you_dont_own_any_skin_packs, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    /**
     * Receives the download outcome. As an inner class it calls the activity's setResult and
     * finish directly.
     */
    private class target implements Target {

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            Intent result = new Intent();
            result.putExtra("skin_bitmap", bitmap);
            setResult(RESULT_OK, result);
            finish();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Keeps the RESULT_CANCELED set in onCreate, so the caller sees a cancel.
            finish();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };




}
