/*
 * Shows the user's worlds in a grid and returns the chosen folder path to the caller as the
 * activity result. Choosing a world sets RESULT_OK with the absolute path under
 * "SELECTED_WORLD_FOLDER" and closes. The import button instead opens the map pack list and closes
 * without setting a result, while the create button launches the game and stays open. Each action
 * is logged as a world_selection_event with its own event_type.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.minecraft.MinecraftLaunchHelper;
import fi.jalriria.play_iap.R;

import java.io.File;

public class WorldSelectionActivity extends AdActivity {

    private RecyclerView worldsRecycler;
    private LinearLayout emptyWorldsView;
    private Button importWorldButton;
    private Button createWorldButton;

    /**
     * The selected folder only reaches a caller that started this activity for a result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WorldSelectionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_world_selection);

        worldsRecycler = findViewById(R.id.level_selection_recycler_view);
        worldsRecycler.setHasFixedSize(true);

        emptyWorldsView = findViewById(R.id.empty_worlds_view);

        importWorldButton = findViewById(R.id.import_world_button);
        importWorldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logWorldSelectionEvent("import_world");
                // Open the map pack list
                startActivity(PackListActivity.createIntent(WorldSelectionActivity.this, PackType.MAP));
                // Closing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });

        createWorldButton = findViewById(R.id.create_world_button);
        createWorldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logWorldSelectionEvent("create_world");
                // Unlike the other two actions, this one does not finish the activity.
                startActivity(MinecraftLaunchHelper.launch(WorldSelectionActivity.this));
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width in dp, e.g. 1080 px at density 2.625 gives 411.
        int screenWidth = (int) (dm.widthPixels / dm.density);
        // One column per full 128 dp: 411 / 128 = 3. Below 128 dp this is 0, and the integer
        // division on the next line throws ArithmeticException.
        int columns = screenWidth / 128;
        // Each cell gets an equal share in pixels: 411 / 3 = 137 dp, times 2.625 gives 359 px
        // after truncation.
        int itemSize = (int) ((screenWidth / columns) * dm.density);

        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        worldsRecycler.setLayoutManager(layoutManager);

        WorldListAdapter worldListAdapter = new WorldListAdapter(new WorldListAdapter.WorldSelectListener() {
            @Override
            public void onWorldSelected(File world) {
                logWorldSelectionEvent("select_world");
                // Create an intent to return to the caller...
                Intent resultIntent = new Intent();
                // The absolute path is the only extra in the result.
                resultIntent.putExtra("SELECTED_WORLD_FOLDER", world.getAbsolutePath());

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }, itemSize);

        worldsRecycler.setAdapter(worldListAdapter);

        // Visibility is decided once, here. The empty view replaces the grid when getItemCount() is zero.
        boolean anyWorlds = worldListAdapter.getItemCount() != 0;
        if (anyWorlds) {
            worldsRecycler.setVisibility(View.VISIBLE);
            emptyWorldsView.setVisibility(View.GONE);
        } else {
            worldsRecycler.setVisibility(View.GONE);
            emptyWorldsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * eventType is import_world, create_world or select_world.
     */
    private void logWorldSelectionEvent(String eventType) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("event_type", eventType);
        analytics.logEvent("world_selection_event", bundle);
    }
}
