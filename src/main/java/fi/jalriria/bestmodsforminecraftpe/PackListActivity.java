/*
 * Hosts a PackListFragment for the PackType passed as the "pack_type" extra, which createIntent
 * supplies.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.play_iap.R;

public class PackListActivity extends AdActivity {

    public static Intent createIntent(Context context, PackType packType) {
        Intent intent = new Intent(context, PackListActivity.class);
        // PackType travels as a Serializable extra and is cast back in onCreate.
        intent.putExtra("pack_type", packType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        final PackType packType = (PackType) getIntent().getSerializableExtra("pack_type");

        Fragment fragment;
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the old one, and adding again would stack a second copy.
        if(savedInstanceState == null) {
            fragment = PackListFragment.newInstance(packType);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

}
