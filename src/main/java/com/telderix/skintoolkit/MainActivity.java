package com.telderix.skintoolkit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.telderix.events.EventAction;
import com.telderix.events.EventCategory;
import com.telderix.events.EventReporter;
import com.telderix.iaplibrary.IAPConfig;
import com.telderix.iaplibrary.IAPManager;
import com.telderix.iaplibrary.IAPManagerHolder;
import com.telderix.iaplibrary.store.MiscStoreItem;
import com.telderix.shopping.CoinShareDataHolder;
import com.telderix.shopping.CoinStoreFragment;
import com.telderix.shopping.ShareData;
import com.telderix.skintoolkit.services.UploadSkinService;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.upload.UploadSkinFragment;
import com.telderix.tm3dl4a.util.FrameBufferGrabber;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fi.jalriria.minecraft.MinecraftLauncherActivity;
import fi.jalriria.skins.SkinManager;

/**
 * The v1 host: one activity that swaps fragments (the skin grid first, then the editor, the upload
 * form and the coin store) in one container. It owns the store manager the fragments buy through,
 * routes the store's dialog answers, starts uploads and answers the select-skin action with the
 * chosen skin file.
 */
public class MainActivity extends AppCompatActivity implements IAPManagerHolder, EventReporter, CoinShareDataHolder,
        ISimpleDialogListener {

    private static final String TAG = "MainActivity";

    private static final String SKIN_SELECTION_FRAGMENT_TAG = "SKIN_SELECTION_FRAGMENT";
    private static final String UPLOAD_SKIN_FRAGMENT_TAG = "UPLOAD_SKIN_FRAGMENT";
    private static final String UPLOAD_PREFERENCES = "UPLOAD_PREFERENCES";
    private static final String AUTO_LOGIN = "AUTO_LOGIN";
    private static final String USERNAME = "USERNAME";
    private static final String PASSWORD = "PASSWORD";
    private static final String NEW_SKIN_FORMAT = "NEW_SKIN_FORMAT";

    /**
     * Analytics categories; reported as the lower-cased constant name.
     */
    public enum SkinToolkitEventCategory implements EventCategory {
        IMPORT_ACTION, UI_ACTION, CATEGORY_ACTION, PRINT_ACTION;

        @Override
        public String getName() {
            return name().toLowerCase();
        }
    }

    /**
     * Analytics actions; reported as the lower-cased constant name.
     */
    public enum SkinToolkitEventAction implements EventAction {
        COMPLETE_IMPORT, FAIL_IMPORT, IMPORT_FROM_CATEGORY, CREATE_SKIN, OFFER_UNLOCK_CATEGORY, CHANGE_TOOL,
        CHANGE_COLOR, TOGGLE_VISIBLITY, SHARE_PREVIEW, PRINT_SKIN, OFFER_PURCHASE_PRINT_PERMISSION,
        PURCHASE_PRINT_PERMISSION;

        @Override
        public String getName() {
            return name().toLowerCase();
        }
    }

    /**
     * The shown fragment's back handling; true means the press was used.
     */
    public interface BackPressHandler {
        boolean handleBackPress();
    }

    private IAPManager iapManager;
    private LruCache<String, CachedBitmap> cache;
    private BackPressHandler backPressHandler;
    private FrameBufferGrabber frameBufferGrabber;
    private SharedPreferences uploadPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        uploadPreferences = getSharedPreferences(UPLOAD_PREFERENCES, MODE_PRIVATE);
        // Rendered previews, by skin path: one entry per skin shown in the grid.
        cache = new LruCache<String, CachedBitmap>(128);

        iapManager = new IAPManager();
        iapManager.onCreate(this, this, new IAPConfig(getString(R.string.iap_public_key), getString(R.string.tapjoy_app_id),
                getString(R.string.tapjoy_secret_key), getPackageName(), getString(R.string.secondary_app_package),
                getString(R.string.secondary_app_name), getString(R.string.interstitial_ad_unit_id)));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SkinSelectionFragment(), SKIN_SELECTION_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        iapManager.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        iapManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iapManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iapManager.onActivityResult(requestCode, resultCode, data)
                || CoinStoreFragment.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the shown fragment started through this activity (the select-skin request)
        // come back here; the fragment handles them.
        Fragment fragment = getCurrentFragment();
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        BackPressHandler handler = backPressHandler;
        if (handler != null && handler.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    public void setBackPressHandler(BackPressHandler backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    /**
     * Shows the fragment in the container, on the back stack when asked.
     */
    public void setCurrentFragment(Fragment fragment, String tag, boolean addToBackStack) {
        backPressHandler = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public IAPManager getIAPManager() {
        return iapManager;
    }

    public LruCache<String, CachedBitmap> getCache() {
        return cache;
    }

    @Override
    public void reportEvent(EventCategory category, EventAction action) {
        reportEvent(category, action, null);
    }

    @Override
    public void reportEvent(EventCategory category, EventAction action, String label) {
        Log.i(TAG, "event " + category.getName() + "/" + action.getName() + (label != null ? " " + label : ""));
    }

    @Override
    public ShareData getShareData() {
        return new ShareData(getString(R.string.app_name), getString(R.string.share_caption),
                getString(R.string.share_description), getString(R.string.share_link), getString(R.string.share_picture));
    }

    // The store's dialogs answer here by request code; other dialogs shown without a target
    // fragment (the editor's save dialog) go to the shown fragment.
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == IAPManager.EARN_FREE_COINS_REQUEST_CODE) {
            iapManager.showOffer();
        } else if (requestCode == IAPManager.BUY_CATEGORY_REQUEST_CODE) {
            iapManager.purchaseItem();
        } else if (getCurrentFragment() instanceof ISimpleDialogListener) {
            ((ISimpleDialogListener) getCurrentFragment()).onPositiveButtonClicked(requestCode);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (getCurrentFragment() instanceof ISimpleDialogListener) {
            ((ISimpleDialogListener) getCurrentFragment()).onNegativeButtonClicked(requestCode);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        if (getCurrentFragment() instanceof ISimpleDialogListener) {
            ((ISimpleDialogListener) getCurrentFragment()).onNeutralButtonClicked(requestCode);
        }
    }

    /**
     * The result of the select-skin action: the skin file as a readable stream.
     */
    public Intent genSkinIntent(File skinFile) {
        Uri skinUri = FileProvider.getUriForFile(this, getString(R.string.skin_file_authority), skinFile);
        Intent skinIntent = new Intent();
        skinIntent.putExtra(Intent.EXTRA_STREAM, skinUri);
        skinIntent.setDataAndType(skinUri, "image/png");
        skinIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return skinIntent;
    }

    /**
     * Copies a skin (a bundled one) to a file of its own in the cache, so it can be handed on.
     */
    public File saveToTempSkin(InputStream skinStream) throws IOException {
        File file = SkinSelectionFragment.createSkinFile(getCacheDir(), "skin", 0);
        copy(skinStream, new FileOutputStream(file));
        return file;
    }

    /**
     * Saves a preview picture under the pictures folder and returns its file.
     */
    public File saveToGallery(Bitmap bitmap) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = SkinSelectionFragment.createSkinFile(dir, "preview", 0);
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public void share(File file) {
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.skin_file_authority), file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    /**
     * Sets the skin in the game's folders and starts the game.
     */
    public void launchMCPE(Skin skin) {
        try {
            InputStream stream = new FileInputStream(skin.getPath());
            try {
                SkinManager.installSkin(stream, false);
            } finally {
                stream.close();
            }
            startActivity(MinecraftLauncherActivity.createIntent(this));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.play_failed_toast_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the upload form for the skin's file.
     */
    public void uploadSkin(Skin skin) {
        UploadSkinFragment fragment = new UploadSkinFragment();
        Bundle args = new Bundle();
        args.putString(UploadSkinFragment.SKIN_PATH, skin.getPath());
        fragment.setArguments(args);
        setCurrentFragment(fragment, UPLOAD_SKIN_FRAGMENT_TAG, true);
    }

    /**
     * Uploads the skin file to the account in the background (UploadSkinService); with
     * autoLogin the account is remembered for the next upload.
     */
    public void startUpload(boolean autoLogin, String skinPath, String username, String password) {
        uploadPreferences.edit().putBoolean(AUTO_LOGIN, autoLogin)
                .putString(USERNAME, autoLogin ? username : null)
                .putString(PASSWORD, autoLogin ? password : null).apply();
        Intent intent = new Intent(this, UploadSkinService.class);
        intent.putExtra(UploadSkinService.USERNAME, username);
        intent.putExtra(UploadSkinService.PASSWORD, password);
        intent.putExtra(UploadSkinService.SKIN_PATH, skinPath);
        startService(intent);
    }

    /**
     * After a failed upload the account is no longer filled in.
     */
    public void setAutoLogin(boolean autoLogin) {
        uploadPreferences.edit().putBoolean(AUTO_LOGIN, autoLogin).apply();
    }

    public String getSavedUsername() {
        return uploadPreferences.getBoolean(AUTO_LOGIN, false) ? uploadPreferences.getString(USERNAME, "") : "";
    }

    public String getSavedPassword() {
        return uploadPreferences.getBoolean(AUTO_LOGIN, false) ? uploadPreferences.getString(PASSWORD, "") : "";
    }

    /**
     * Runs the action with the full version; without it, offers the full version's purchase and
     * runs the action once it is bought.
     */
    public void requireFullversion(final Runnable action) {
        if (iapManager.getIapInterface().getMcInventory().hasFullVersion()) {
            action.run();
            return;
        }
        iapManager.getIapInterface().addPurchaseListener(new IAPManager.PurchaseListener() {
            @Override
            public boolean onPurchaseFailed() {
                return true;
            }

            @Override
            public boolean onPurchaseCompleted(String sku) {
                if (MiscStoreItem.FULL_VERSION.getLegacySku().equals(sku)) {
                    action.run();
                }
                return true;
            }
        });
        iapManager.getIapInterface().purchase(MiscStoreItem.FULL_VERSION.getLegacySku());
    }

    /**
     * Whether the game takes 64x64 skins (1.8 and later); saved skins are cut to 64x32 otherwise.
     */
    public boolean isNewSkinFormat() {
        return getPreferences(MODE_PRIVATE).getBoolean(NEW_SKIN_FORMAT, true);
    }

    public FrameBufferGrabber getFrameBufferGrabber() {
        return frameBufferGrabber;
    }

    public void setFrameBufferGrabber(FrameBufferGrabber frameBufferGrabber) {
        this.frameBufferGrabber = frameBufferGrabber;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
