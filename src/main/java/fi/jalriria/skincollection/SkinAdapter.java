/*
 * Lists the skins of one collection from the store. It gives each row the candidate URLs that
 * AdConfig derives from the skin's file name, and enables or disables each row through the
 * SkinFilter passed in.
 */
package fi.jalriria.skincollection;

import android.net.Uri;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.skindata.Skin;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinEntity;
import fi.jalriria.skin3.SkinPaths;

import io.requery.Persistable;
import io.requery.query.Result;
import io.requery.sql.EntityDataStore;

import java.util.ArrayList;
import java.util.List;

public class SkinAdapter extends BaseSkinAdapter<SkinEntity> {

	private final EntityDataStore<Persistable> entityStore;
	private SkinFilter filter;
	private final SkinCollectionEntity collection;
	private final AdConfig adConfig;

	/**
	 * @param filter decides which skins are allowed
	 */
	public SkinAdapter(AdConfig adConfig, int layout, EntityDataStore<Persistable> dataStore, SkinFilter filter, SkinCollectionEntity collection) {
		super(layout);
		this.adConfig = adConfig;
		entityStore = dataStore;
		this.filter = filter;
		this.collection = collection;
	}

	@Override
	public List<Uri> getUris(int position) {
        SkinEntity skin = getItem(position);


        // The file name comes from the collection path and the skin width. AdConfig turns it into
        // one or more URLs, which are parsed to Uris in the same order for the view holder.
        List<String> urls = adConfig.getUrls(SkinPaths.formatFileName(skin.getCollection().getPath(), skin.getWidth()));

        List<Uri> uris = new ArrayList<>();
        for(String url : urls) {
            uris.add(Uri.parse(url));
        }

		return uris;
	}

    @Override
    public boolean isAllowed(int position) {
        SkinEntity skin = getItem(position);

        // Rows the filter rejects are still listed, but are bound with allowed set to false.
        boolean allowed = filter.accept(skin);

        return allowed;
    }

    public SkinEntity getItem(int position) {
        return (SkinEntity) getIterator().get(position);
    }

	public static interface SkinFilter {
		public boolean accept(Skin skin);
	}

	@Override
	public Result<SkinEntity> performQuery() {
        // Returns only the skins whose collection equals the one given to the constructor.
        return entityStore.select(SkinEntity.class).where(SkinEntity.SKIN_COLLECTION.eq(collection)).get();
	}
}
