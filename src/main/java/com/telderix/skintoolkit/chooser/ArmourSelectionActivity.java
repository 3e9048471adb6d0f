/*
 * Shows a grid of armour skins grouped under category headers and lays the chosen armour onto the
 * skin whose id arrives in the SKIN_ID extra. A SkinAdapter wrapped in a MergeAdapter feeds a
 * four-column grid, where a HeaderItemDecoration draws the headers and a HeaderTouchListener
 * catches taps on them. Tapping a skin in an owned category decodes both skins, combines them,
 * saves the result and returns RESULT_OK. Tapping a skin in a locked category, or tapping a
 * header, opens the purchase screen for that category instead.
 */
package com.telderix.skintoolkit.chooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.c.a.l;
import com.c.a.m;
import com.telderix.headers.HeaderItemDecoration;
import com.telderix.headers.HeaderTouchListener;
import com.telderix.headers.OnHeaderClickListener;
import com.telderix.adapters.MergeSpanSizeLookup;
import com.telderix.adapters.MergeAdapter;
import com.telderix.shopping.PurchaseItemActivity;
import com.telderix.skintoolkit.MinecraftActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.chooser.adapters.SkinActionListener;
import com.telderix.skintoolkit.chooser.adapters.SkinAdapter;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.coins.CoinStore;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.editor.SkinCombiner;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import java.io.IOException;

public class ArmourSelectionActivity extends MinecraftActivity {
    @Bind(R.id.armour_selection_grid)
    RecyclerView armourSelectionGrid;

    /**
     * Used by the header click listener to turn a header id into its category.
     */
    CategoryDatabase categoryRepository;

    private SkinDecoder skinDecoder;
    private SkinFileSaver skinFileSaver;
    private CoinStore purchaseDatabase;
    private SkinDatabase skinRepository;

    /**
     * Long clicks return false, so they are not consumed, and only plain clicks lead to a
     * selection.
     */
    private SkinActionListener skinSelectionListener = new SkinActionListener() {
        @Override
        public boolean onSkinLongClick(SkinCategory category, Skin s) {
            return false;
        }

        @Override
        public void onSkinClick(SkinCategory category, Skin newSkin) {
            onSkinSelected(category, newSkin);
        }
    };
    private SkinAdapter skinAdapter;
    private MergeAdapter wrappedAdapter;
    private GridLayoutManager layoutManager;
    private HeaderItemDecoration selectionController;

    private OnHeaderClickListener gridItemClickListener = new OnHeaderClickListener() {
        @Override
        public void onHeaderClick(View itemView, int position, long headerId) {
            // The header id is passed straight to the category database as a category id.
            SkinCategory category = categoryRepository.getCategory(headerId);
            offerCategoryPurchase(category, (SkinCategoryHeader)itemView);
        }
    };

    private void onSkinSelected(SkinCategory category, Skin newSkin) {
        // Ownership is checked per category, so every armour in a bought category can be applied.
        if (purchaseDatabase.isPurchased(category)) {
            applyArmour(newSkin);
        } else {
            offerCategoryPurchase(category, null);
        }
    }

    // Draws the chosen armour over the skin being edited and saves the result
    @l(b = "armour_selection_event", c = "apply_armour", d = "%1$s")
    private void applyArmour(Skin newArmour) {
        try {
            // If the SKIN_ID extra is missing, -1 is passed to getSkin as it stands.
            long skinId = getIntent().getLongExtra("SKIN_ID", -1L);
            Skin skinFromDb = skinRepository.getSkin(skinId);

            // originalBitmap is the bitmap saved after overlay, so the armour reaches the file
            // only through the changes overlay makes to that bitmap.
            Bitmap originalBitmap = skinDecoder.decodeSkin(skinFromDb, true);
            Bitmap extraBitmap = skinDecoder.decodeSkin(newArmour, false);

            SkinCombiner skinEditor = new SkinCombiner(new SkinConfigurationLoader(this).loadConfiguration());
            skinEditor.setBase(originalBitmap);
            skinEditor.overlay(extraBitmap);

            skinFileSaver.saveSkin(originalBitmap, skinFromDb);
            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception ioex) {
            ioex.printStackTrace();
            Toast.makeText(this, R.string.skin_update_failed, Toast.LENGTH_LONG).show();
        }
    }

    @l(b = "armour_selection_event", c = "offer_category_purchase", d = "%1$s")
    final void offerCategoryPurchase(SkinCategory category, SkinCategoryHeader header) {
        // Returns early for owned categories, so tapping the header of an unlocked category does
        // nothing.
        if (purchaseDatabase.isPurchased(category)) return;
        // The header is null when this is reached from a skin tap, which has no header view to
        // animate.
        if (header != null) {
            header.rotateLock();
        }
        Intent intent = new Intent(ArmourSelectionActivity.this, PurchaseItemActivity.class);
        // The category travels as the BUYING_ITEM extra. The screen is started without requesting
        // a result, so a purchase does not report back here.
        intent.putExtra("BUYING_ITEM", category);
        startActivity(intent);
    }

    @Override
    @m(b = "Armour Selection")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_armour_selection);
        ButterKnife.bind(this);

        skinDecoder = new SkinDecoder(getAssets());
        skinFileSaver = new SkinFileSaver(this);
        purchaseDatabase = new CoinStore(this);
        skinRepository = new SkinDatabase(this);
        categoryRepository = new CategoryDatabase(this);

        skinAdapter = new SkinAdapter(this, skinSelectionListener, 1, 4);
        skinAdapter.setHeadersEnabled(true);

        // RecyclerView
        wrappedAdapter = new MergeAdapter();
        wrappedAdapter.addAdapter(skinAdapter);

        // The column count 4 is repeated in SkinAdapter, MergeSpanSizeLookup and
        // HeaderItemDecoration, so keep all of them equal when changing the grid width.
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new MergeSpanSizeLookup(wrappedAdapter, 4));

        armourSelectionGrid.setLayoutManager(layoutManager);
        armourSelectionGrid.setAdapter(wrappedAdapter);

        selectionController = new HeaderItemDecoration(wrappedAdapter, skinAdapter, skinAdapter, 4);
        armourSelectionGrid.addItemDecoration(selectionController);

        // Takes the same decoration instance that draws the headers, and header taps are routed to
        // gridItemClickListener.
        HeaderTouchListener gridListener = new HeaderTouchListener(armourSelectionGrid, selectionController, skinAdapter);
        armourSelectionGrid.addOnItemTouchListener(gridListener);
        gridListener.setOnHeaderClickListener(gridItemClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the purchase screen, so the headers are
        // redrawn each time the grid comes back into view.
        selectionController.invalidateHeaders();
    }
}
