/*
 * Shows skin collections in a spinner through ItemListAdapter. Each row's title is the
 * collection's alias when one is set, and otherwise its name. The icon is loaded with Picasso from
 * candidate URLs that AdConfig builds from the collection's icon path, through ImageFallback. Item
 * ids are the collections' database ids, and getCollection maps a spinner position back to its
 * entity.
 */
package fi.jalriria.armoradapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.skindata.SkinCollectionEntity;

import java.util.List;

public class CollectionAdapter extends ItemListAdapter {
    private final List<SkinCollectionEntity> collections;
    private final AdConfig adConfig;

    public CollectionAdapter(AdConfig adConfig, List<SkinCollectionEntity> collections) {
        super(collections);
        this.adConfig = adConfig;
        this.collections = collections;
    }

    @Override
    protected void bindIcon(final ImageView imageView, int position) {
        Picasso picasso = Picasso.get();
        final Target into = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                final BitmapDrawable drawable = new BitmapDrawable(imageView.getContext().getResources(), bitmap);
                // Filtering is off so the scaled-up icon keeps sharp pixel edges.
                drawable.setFilterBitmap(false);
                // A drawable's intrinsic size is the bitmap size times target density over the
                // bitmap's density; a 16 px icon at density 160 becomes 16 * 4000 / 160 = 400.
                drawable.setTargetDensity(4000);
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The collection's icon path is expanded into candidate URLs.
        final List<String> urls = adConfig.getUrls(collections.get(position).getIcon());
        ImageFallback.loadIntoView(picasso, urls, into, imageView);
    }

    public SkinCollectionEntity getCollection(int position){
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Database ids stay with their collection, as hasStableIds requires.
        return collections.get(position).getId();
    }

    @Override
    protected String getTitle(int position) {

        return getCollectionName(collections.get(position));
    }

    private String getCollectionName(SkinCollectionEntity c){

        // Any non-null alias wins, even an empty one; the name is used only when the alias is
        // null.
        if(c.getAlias() != null)
            return c.getAlias();

        return c.getName();

    }
}
