package fi.jalriria.skincollection;

import android.net.Uri;

import fi.jalriria.skindata.LocalSkinEntity;

import io.requery.f_2;
import io.requery.r.n0;
import io.requery.sql.r;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists skins saved on the device, each with a single file URI.
 */
public class LocalSkinAdapter extends BaseSkinAdapter<LocalSkinEntity> {

    private final r<f_2> entityStore;

    public LocalSkinAdapter(int layout, r<f_2> dataStore) {
        super(layout);
        entityStore = dataStore;
    }

    @Override
    public List<Uri> getUris(int position) {
        LocalSkinEntity skin = (LocalSkinEntity) w().a(position);
        Uri fileUri = Uri.fromFile(new File(skin.getPath()));
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        return new ArrayList<>(Arrays.asList(fileUri));
    }

    @Override
    public boolean isAllowed(int position) {
        // Local skins are always allowed.
        return true;
    }

    @Override
    public n0<LocalSkinEntity> x() {
        // Returns all local skins, unfiltered.
        return (n0) entityStore.a(LocalSkinEntity.class).get();
    }
}
