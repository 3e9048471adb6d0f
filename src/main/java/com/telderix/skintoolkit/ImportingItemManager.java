/*
 * Mirrors skin import jobs as rows in a LinearLayout, driven by local broadcasts from the download
 * service. The constructor opens the import data source and destroy closes it. createView must run
 * before rows can appear, and register should follow it so that broadcasts find the container.
 * Each row is tagged with its job id. FINISH and FAIL broadcasts find that row again, show a
 * result icon and message, refresh the skin grid and remove the row two seconds later. Cancelling
 * deletes the stored job record and removes its row the same way.
 */
package com.telderix.skintoolkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telderix.skintoolkit.database.skins.SkinImportDataSource;
import com.telderix.skintoolkit.services.SkinDownloadService;
import com.telderix.skintoolkit.services.UpdateType;
import com.telderix.skintoolkit.views.ImportItemView;

public class ImportingItemManager {

    private SkinCategoryAdapter mSkinCategoryAdapter;
    /**
     * Null until createView runs, so addImportItem builds rows but does not attach them before
     * then.
     */
    private LinearLayout mImportingItems;
    private SkinImportDataSource mSkinImportDataSource;
    private LocalBroadcastManager mLocalBroadcastManager;
    private MainActivity activity;


    public ImportingItemManager(MainActivity activity, SkinCategoryAdapter skinCategoryAdapter) {
        this.mSkinCategoryAdapter = skinCategoryAdapter;
        this.activity = activity;
        mSkinImportDataSource = new SkinImportDataSource(activity);
        mSkinImportDataSource.open();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
    }


    public void register() {
        // The filter action must match the action the download service broadcasts with, or no
        // updates arrive.
        mLocalBroadcastManager.registerReceiver(mImportUpdateBroadcastReceiver, new IntentFilter("com.telderix.services.SkinDownloadService.BROADCAST"));

    }

    public void unregister() {
        mLocalBroadcastManager.unregisterReceiver(mImportUpdateBroadcastReceiver);
    }

    public SkinImportDataSource getSkinImportDataSource() {
        return mSkinImportDataSource;
    }

    public void destroy() {
        // Closes the data source opened in the constructor; getSkinImportDataSource callers should
        // not use it afterwards.
        mSkinImportDataSource.close();
    }

    BroadcastReceiver mImportUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateType updateType = (UpdateType) intent.getSerializableExtra("UPDATE_TYPE");
            String skinName = intent.getStringExtra("SKIN_NAME");
            // Defaults to -1 when the extra is absent. findViewWithTag compares tags with equals,
            // so the boxed long matches the Long tag set in addImportItem.
            long jobId = intent.getLongExtra("JOB_ID", -1);
            switch (updateType) {
                case START:
                    addImportItem(skinName, jobId);
                    break;
                case FINISH: {
                    activity.reportEvent(MainActivity.SkinToolkitEventCategory.IMPORT_ACTION, MainActivity.SkinToolkitEventAction.COMPLETE_IMPORT, skinName);
                    // Remove the sweet cancel hourglass and display success icon.
                    ImportItemView item = (ImportItemView) mImportingItems.findViewWithTag(jobId);
                    completeImport(skinName, item, R.string.import_success, R.drawable.ic_success);
                    break;
                }
                case FAIL: {
                    activity.reportEvent(MainActivity.SkinToolkitEventCategory.IMPORT_ACTION, MainActivity.SkinToolkitEventAction.FAIL_IMPORT, skinName);
                    ImportItemView item = (ImportItemView) mImportingItems.findViewWithTag(jobId);
                    SkinDownloadService.FailType failType = (SkinDownloadService.FailType) intent.getSerializableExtra("FAIL_TYPE");
                    // A missing or UNKNOWN fail type gets the generic failure message; any other
                    // type goes to the inner switch.
                    if (failType == null || failType == SkinDownloadService.FailType.UNKNOWN) {
                        completeImport(skinName, item, R.string.import_failed, R.drawable.ic_fail);
                    } else {
                        // Only TOO_MANY_REQUESTS has its own message; other fail types leave the
                        // row as it is.
                        switch (failType) {
                            case TOO_MANY_REQUESTS:
                                completeImport(skinName, item, R.string.import_failed_too_many_requests, R.drawable.ic_fail);
                                break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Completes an import.
         * @param name Name of the skin.
         * @param item Item to complete.
         * @param stringRes String resource to use.
         * @param drawableRes Drawable resource to use.
         */
        private void completeImport(String name, ImportItemView item, int stringRes, int drawableRes) {
            // The item is null when no row carries this job id, for example after it was cancelled
            // and removed or was never attached; then nothing changes.
            if (item != null) {
                item.getProgressBar().setVisibility(View.GONE);
                final ImageView imageView =  item.getImageView();
                imageView.setVisibility(View.VISIBLE);
                // The skin name fills the format argument of the string resource.
                String successMessage = activity.getString(stringRes, name);
                item.getTextView().setText(successMessage);
                item.getImageView().setImageResource(drawableRes);
                item.getCancelButton().setVisibility(View.GONE);
                fadeOut(item);
                // Rebinds every grid item once the row shows its result.
                mSkinCategoryAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Removes the row after 2000 ms through the container's message queue; no alpha animation is
     * applied, the row simply disappears.
     */
    private void fadeOut(final ImportItemView item) {
        mImportingItems.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImportingItems.removeView(item);
            }
        }, 2000);
    }


    /**
     * Adds a import item view.
     * @param name The name of the item.
     * @param jobId The job id.
     */
    private void addImportItem(String name, final long jobId) {
        final ImportItemView item = new ImportItemView(activity);
        // The job id tag is how FINISH and FAIL broadcasts locate this row later.
        item.setTag(jobId);
        final String importingSkinMsg = activity.getString(R.string.importing_skin, name);
        item.getTextView().setText(importingSkinMsg);
        item.getCancelButton().setVisibility(View.VISIBLE);
        item.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelImport(item, jobId);
            }
        });
        if (mImportingItems != null) {
            mImportingItems.addView(item);
        }
    }

    /**
     * Cancels an import.
     * @param item The item being imported.
     * @param jobId The job id of the import.
     */
    public void cancelImport(ImportItemView item, long jobId) {
        // Deleting the stored record keeps createView from rebuilding this row the next time the
        // view is created.
        mSkinImportDataSource.removeImportItem(jobId);
        fadeOut(item);
    }

    public void createView(View rootView) {
        // Rebuilds one row per stored import, so jobs still in progress reappear when the view is
        // recreated.
        mImportingItems = (LinearLayout) rootView.findViewById(R.id.importing_items);
        for (SkinImportDataSource.ImportItem item : mSkinImportDataSource.getImportItems()) {
            addImportItem(item.getName(), item.getId());
        }
    }
}
