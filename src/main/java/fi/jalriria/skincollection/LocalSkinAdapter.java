/*
 * Lists every LocalSkinEntity in the store, shows each one from its saved file path as a single
 * file URI, and always marks it enabled.
 */
package fi.jalriria.skincollection;

import android.net.Uri;

import fi.jalriria.skindata.LocalSkinEntity;

import io.requery.Persistable;
import io.requery.query.Result;
import io.requery.sql.EntityDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalSkinAdapter extends BaseSkinAdapter<LocalSkinEntity> {

    private final EntityDataStore<Persistable> entityStore;

    public LocalSkinAdapter(int layout, EntityDataStore<Persistable> dataStore) {
        super(layout);
        entityStore = dataStore;
    }

    @Override
    public List<Uri> getUris(int position) {
        // Position indexes into the rows loaded from performQuery.
        LocalSkinEntity skin = (LocalSkinEntity) getIterator().get(position);
        Uri fileUri = Uri.fromFile(new File(skin.getPath()));
        // Wrapped in an ArrayList so the caller gets a mutable one-element list.
        return new ArrayList<>(Arrays.asList(fileUri));
    }

    @Override
    public boolean isAllowed(int position) {
        // Local skins are always allowed.
        return true;
    }

    @Override
    public Result<LocalSkinEntity> performQuery() {
        // There is no where clause, so every local skin row is listed.
        return entityStore.select(LocalSkinEntity.class).get();
    }
}
