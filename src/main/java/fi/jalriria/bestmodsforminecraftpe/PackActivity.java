/*
 * Shows one pack, picked by the "pack_id" extra, and drives its install lifecycle from this
 * screen. loadPackState reads the pack row and its InstallEntity into pack, packDownload and
 * packState. updateActionButtons then turns packState into controls: a progress panel with cancel
 * for transient states, Play/Build plus Uninstall for DONE, and Install otherwise. Installs, world
 * selection and the premium store run as child activities whose results return to onActivityResult
 * by request code. Background jobs are tracked through buildUuid and observeBuild. A local
 * broadcast and a one-second DownloadManager poll also refresh the state; updateActionButtons
 * relies on loadPackState having run first.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.appdata.Download;
import fi.jalriria.appdata.DownloadEntity;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.Link;
import fi.jalriria.appdata.Pack;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.minecraft.MinecraftLaunchHelper;
import fi.jalriria.minecraft.MinecraftLauncherActivity;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.R;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;
import io.requery.sql.RowCountException;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import lib.rating.dialog.RatingDialog;

public class PackActivity extends AdActivity implements AlertDialogFragment.ChoiceListener {

    /**
     * Requery store from getDataStore(), assigned in onCreate before the first loadPackState;
     * every read and write of pack, install and download rows goes through it.
     */
    private EntityDataStore<Persistable> dataStore;
    private LocalBroadcastManager broadcastManager;
    private Button actionButton;
    private Button shareButton;
    private KenBurnsView packImageView;
    private ViewGroup progressWrapper;
    private ViewGroup actionButtonsWrapper;
    private ProgressBar progressBar;
    /**
     * InstallEntity row for this pack, or null when the pack was never installed; reloaded by
     * every loadPackState.
     */
    private InstallEntity packDownload;
    private int packId;
    private Handler handler;
    private Runnable refreshRunnable2;
    /**
     * Running counter of images shown in the header; loadTransitionImage takes it modulo the link
     * count to choose the next image.
     */
    private int imageIndex;
    private Pack pack;
    private TextView packNameTextView;
    private TextView packDescriptionTextView;
    private LinearLayout similarPacksWrapper;
    private Button uninstallButton;
    /**
     * Id of the latest WorkManager job started here (enable, build or uninstall); kept across
     * recreation through onSaveInstanceState.
     */
    private UUID buildUuid;
    /**
     * Id of the last job whose finished outcome was already acted on, saved with buildUuid.
     */
    private UUID handledBuildUuid;

    private ViewGroup sendFeedbackLayout;
    private ViewGroup reportNotWorkingLayout;
    private Button moreSimilarPacksButton;
    /**
     * Derived from packDownload's stored ordinal, or NOT_STARTED when there is no install row; it
     * decides which controls updateActionButtons shows.
     */
    private InstallState packState;
    private ImageView cancelButton;

    /**
     * Registered only between onResume and onPause for the extract-status action, so each status
     * broadcast re-reads the rows and redraws the controls.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPackState();
            updateActionButtons();;
        }
    };

    private void observeBuild() {
        if(buildUuid != null) {
            // The observer is tied to this activity's lifecycle, so it fires only while the screen
            // is started, and LiveData hands the latest WorkInfo to it again after recreation;
            // handledBuildUuid keeps that replay from repeating the toast or relaunch.
            WorkManager.getInstance().getWorkInfoByIdLiveData(buildUuid).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {

                    Log.d("PackActivity", "work status changed to "+workInfo);
                    // React only once the work has finished, whatever the outcome
                    if(workInfo != null && workInfo.getState().isFinished() && !workInfo.getId().equals(handledBuildUuid)) {
                        handledBuildUuid = workInfo.getId();
                        if(workInfo.getState() == WorkInfo.State.FAILED) {
                            Toast.makeText(PackActivity.this, R.string.failed_try_again, Toast.LENGTH_LONG).show();
                        } else if(workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            // A finished job that succeeded, including an uninstall job tracked
                            // through buildUuid, relaunches via MinecraftLaunchHelper.
                            startActivity(MinecraftLaunchHelper.getRelaunchIntent(PackActivity.this));
                        }
                        loadPackState();
                        updateActionButtons();;
                    }
                }
            });
        }
    }

    @Override
    public void onPositive(boolean[] checkedItems) {
        // Reached from the dialog shown in onActivityResult after the store flow returned without
        // RESULT_OK; it opens the store again for the premium SKU.
        String skuId = getAdConfig().getPremiumSkuId();
        startActivity(IntentFactoryProvider.getFactory().createStoreIntent(this, skuId));
    }

    @Override
    public void onNeutral(boolean[] checkedItems) {

    }

    @Override
    public void onNegative(boolean[] checkedItems) {

    }

    private void bindPack() {
        final List<Link> links = pack.getLinks();

        // With one link there is nothing to cycle, so no listener is set and the first image
        // stays; with more, each finished Ken Burns transition loads the next link's image.
        if(links.size() > 1) {
            packImageView.setTransitionListener(new KenBurnsView.TransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    loadTransitionImage(pack);
                }

                @Override
                public void onTransitionStart(Transition transition) {

                }
            });
        }

        loadTransitionImage(pack);

        packNameTextView.setText(pack.getName());
        packDescriptionTextView.setText(pack.getDescription());

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logPackEvent("share", packId);
                // Builds the share intent from this app's package name with the "pack-share" tag.
                startActivity(IntentFactoryProvider.getFactory().createRateIntent(PackActivity.this, getApplicationContext().getPackageName(), "app", null, null, "pack-share", null));
            }
        });
        moreSimilarPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logPackEvent("view_similar_packs", packId);
                // pack.getVersion() is used as a PackType ordinal here and throughout, so the list
                // opens on this pack's type.
                startActivity(PackListActivity.createIntent(PackActivity.this, PackType.values()[pack.getVersion()]));
            }
        });
        // Candidate pool is every pack with the same type value, including this one.
        List<PackEntity> packs = dataStore.select(PackEntity.class).where(PackEntity.packTypeAttribute.eq(pack.getVersion())).get().toList();

        similarPacksWrapper.removeAllViews();

        // Seeding with the pack id makes the 16 picks the same on every bind of the same pack;
        // draws are with replacement, so a tile can repeat. For example, with 40 candidates each
        // tile is packs.get(nextInt(40)).
        Random random = new Random(pack.getId());


        for(int i= 0;i<16;++i) {
            final ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_similar_pack, similarPacksWrapper, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.pack_image_view);
            TextView nameTextView = (TextView) view.findViewById(R.id.pack_name_text_view);

            final Pack similarPack = packs.get(random.nextInt(packs.size()));

            // The spinner stands in the tile until Picasso delivers the first link's bitmap, which
            // then replaces it and stops the animation.
            final CircularProgressDrawable spinnerDrawable = new CircularProgressDrawable(this);
            spinnerDrawable.start();

            imageView.setImageDrawable(spinnerDrawable);
            nameTextView.setText(similarPack.getName());

            ImageFallback.loadIntoView(Picasso.get(), getAdConfig().getUrls(similarPack.getLinks().get(0).getName()), new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);
                    spinnerDrawable.stop();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {

                }
            }, imageView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int packId = similarPack.getId();
                    // Opens the chosen pack in a new PackActivity on top of this one.
                    startActivity(PackActivity.createIntent(PackActivity.this, packId));
                    logPackEvent("open_pack", packId);
                }
            });

            similarPacksWrapper.addView(view);

        }

        sendFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackForm = "pack_feedback";
                showFeedbackDialog(feedbackForm);
                logPackEvent("open_feedback_form", packId);
            }
        });
        reportNotWorkingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackForm = "pack_not_working";
                showFeedbackDialog(feedbackForm);
                logPackEvent("open_pack_not_working_form", packId);
            }
        });

        // bindPack runs from onResume after loadPackState, so the listeners and buttons are
        // rebuilt on every resume.
        updateActionButtons();
    }

    private void loadPackState() {
        // Looked up by the id from the launching intent; setTitle then uses the pack's name.
        pack = dataStore.select(Pack.class).where(PackEntity.idAttribute.eq(packId)).get().firstOrNull();
        setTitle(pack.getName());

        packState = InstallState.NOT_STARTED;

        packDownload = dataStore.select(InstallEntity.class).where(InstallEntity.PACK_ID.eq(pack.getId())).get().firstOrNull();
        if(packDownload != null) {
            // fromOrdinal maps the stored int back to the enum, so the stored value must be an
            // InstallState ordinal, as every write in this class stores.
            packState = InstallState.fromOrdinal(packDownload.getState());
        }
    }

    private void updateActionButtons() {
        // Transient states swap the action buttons for the progress panel; the two panels are
        // never visible together.
        progressWrapper.setVisibility(packState.isTransient() ? View.VISIBLE : View.GONE);
        actionButtonsWrapper.setVisibility(packState.isTransient() ? View.GONE : View.VISIBLE);

        if(packState.isTransient()) {
            if(packState == InstallState.DOWNLOADING) {
                // Progress is only determinate while downloading, and polling starts only if a
                // DownloadEntity row for this install exists; other transient states such as
                // building or uninstalling show an indeterminate bar.
                Download download = dataStore.select(DownloadEntity.class).where(DownloadEntity.INSTALL_ID.eq(packDownload.getId())).get().firstOrNull();
                progressBar.setIndeterminate(false);
                if(download != null) {
                    pollDownloadProgress(download.getDownloadId());
                }
            } else {
                progressBar.setIndeterminate(true);
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logPackEvent("cancel_download", packId);

                    // Cancelling a download removes it from DownloadManager and deletes both the
                    // download row and the install row, so the pack returns to NOT_STARTED;
                    // RowCountException from a delete is caught and printed so the other steps
                    // still run.
                    if(packState == InstallState.DOWNLOADING) {
                        DownloadEntity downloadEntity = dataStore.select(DownloadEntity.class).where(DownloadEntity.INSTALL_ID.eq(packDownload.getId())).get().firstOrNull();
                        if(downloadEntity != null) {
                            DownloadManager dm = (DownloadManager) PackActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                            if(dm != null) {
                                dm.remove(downloadEntity.getDownloadId());
                            }
                            try {
                                dataStore.delete(downloadEntity);
                            } catch (RowCountException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            dataStore.delete(packDownload);
                        } catch (RowCountException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For other transient states the tracked job is cancelled and the install
                        // row is set back to DONE, so a cancelled build or uninstall returns to
                        // the installed controls.
                        if(buildUuid != null) {
                            WorkManager.getInstance().cancelWorkById(buildUuid);
                            buildUuid = null;
                        }

                        packDownload.setState(InstallState.DONE.ordinal());
                        dataStore.update(packDownload);
                    }

                    // Re-reading the rows before redrawing makes the panel follow the new stored
                    // state.
                    loadPackState();
                    updateActionButtons();;

                }
            });
        } else if(packState == InstallState.DONE) {
            uninstallButton.setVisibility(View.VISIBLE);
            // Only schematic packs need a built world before they can be played.
            boolean needsWorld = pack.getVersion() == PackType.SCHEMATIC.ordinal();

            // With a tracked job the button waits for its WorkInfo: the observer removes itself
            // after the first delivery, so the answer is read once, and Play is shown only if that
            // job SUCCEEDED. Without a job, schematic packs show Build and others Play.
            if (needsWorld && buildUuid != null) {
                final LiveData<WorkInfo> liveData = WorkManager.getInstance(PackActivity.this).getWorkInfoByIdLiveData(buildUuid);
                liveData.observe(PackActivity.this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        liveData.removeObserver(this);
                        setActionButton(needsWorld, workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED);
                    }
                });
            } else {
                setActionButton(needsWorld, false);
            }
        } else {
            // FAILED shares the Install button with NOT_STARTED, with a toast so the user knows to
            // retry.
            if(packState == InstallState.FAILED) {
                Toast.makeText(this, R.string.failed_try_again, Toast.LENGTH_LONG).show();
            }
            uninstallButton.setVisibility(View.GONE);
            actionButton.setText(R.string.install);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The free cap counts DONE installs across all packs. For example, with 3 done
                    // and no premium, a fourth install opens the store with request 7891 instead
                    // of DownloadActivity.
                    int doneCount = dataStore.count(InstallEntity.class)
                            .where(InstallEntity.STATE.eq(InstallState.DONE.ordinal()))
                            .get().value();
                    if(!hasPremium() && doneCount >= 3) {
                        Bundle data = new Bundle();
                        FirebaseAnalytics.getInstance(PackActivity.this).logEvent("install_capped", data);
                        String skuId = getAdConfig().getPremiumSkuId();
                        Intent intent = IntentFactoryProvider.getFactory().createStoreIntent(PackActivity.this, skuId);
                        startActivityForResult(intent,7891 );
                    } else {
                        logPackEvent("download", packId);
                        startActivityForResult(DownloadActivity.createIntent(PackActivity.this,packId), 7390);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch matches a request code used in this class: 7891 store, 7390 download, 7391
        // post-install, 7392 world selection.
        if(requestCode == 7891) {
            if(resultCode != RESULT_OK) {
                // Declining the store offer shows a dialog whose positive choice comes back
                // through onPositive.
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.sorry),getString(R.string.sorry_free_users_can_only_install_3_mods_at_a_time), getString(R.string.subscribe), getString(R.string.cancel) );
                alertDialogFragment.show(this);
            }
        } else if (requestCode == 7390) {
            // On RESULT_OK the download has started, so the rows are re-read and the progress
            // panel with polling appears.
            if(resultCode == RESULT_OK) {
                logPackEvent("download_started", packId);
                loadPackState();
                updateActionButtons();
            } else {
                logPackEvent("download_start_failed", packId);
            }
        } else if (requestCode == 7391) {
            if(resultCode == RESULT_OK) {
                // Schematic packs still need building, so the screen refreshes to show it; other
                // pack types relaunch at once.
                if(pack.getVersion() == PackType.SCHEMATIC.ordinal()) {
                    loadPackState();
                    updateActionButtons();
                    logPackEvent("building_started", packId);
                } else {
                    startActivity(MinecraftLaunchHelper.getRelaunchIntent(this));
                }
            }
        } else if (requestCode == 7392) {
            if(resultCode == RESULT_OK) {
                // The folder chosen in WorldSelectionActivity is the target the worker acts on.
                String folderName = data.getStringExtra("SELECTED_WORLD_FOLDER");
                PackType packType = PackType.values()[pack.getVersion()];

                // Resource packs are enabled in the world by a worker, and observeBuild tracks its
                // result.
                if(packType.getCategory() == PackCategory.RESOURCE) {
                    buildUuid = EnablePackWorker.enqueue(pack.getId(), folderName).getId();
                    observeBuild();
                } else if (packType.getCategory() == PackCategory.SCHEMATIC) {

                    InstallEntity installEntity = dataStore.select(InstallEntity.class).where(InstallEntity.PACK_ID.eq(packId)).get().firstOrNull();
                    // The row is set to BUILDING before the worker is enqueued, so any later
                    // reload shows the progress panel with cancel while the build runs.
                    installEntity.setState(InstallState.BUILDING.ordinal());
                    dataStore.update(installEntity);

                    buildUuid = BuildingWorker.enqueue(pack.getId(), folderName).getId();
                    observeBuild();
                } else {
                    // A category other than resource or schematic has no handler and stops with
                    // this exception.
                    throw new RuntimeException("Unable to handle packType "+packType.toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        setContentView(R.layout.activity_pack);
        if(savedInstanceState != null) {
            // Both ids are restored before observeBuild so a job that finished while the activity
            // was recreated is handled, but not twice.
            buildUuid = (UUID) savedInstanceState.getSerializable("BUILD_UUID");
            handledBuildUuid = (UUID) savedInstanceState.getSerializable("HANDLED_BUILD_UUID");
            observeBuild();
        }
        handler = new Handler();
        actionButton = (Button) findViewById(R.id.action_button);
        actionButtonsWrapper = (ViewGroup) findViewById(R.id.action_buttons_wrapper);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressWrapper = (ViewGroup) findViewById(R.id.progress_wrapper);
        cancelButton = (ImageView) findViewById(R.id.cancel_button);
        uninstallButton = (Button) findViewById(R.id.uninstall_button);
        packImageView = (KenBurnsView) findViewById(R.id.pack_image_view);
        packNameTextView = (TextView) findViewById(R.id.pack_name_text_view);
        packDescriptionTextView = (TextView) findViewById(R.id.pack_description_text_view);
        shareButton = (Button) findViewById(R.id.share_button);
        moreSimilarPacksButton = (Button) findViewById(R.id.more_similar_packs_button);
        similarPacksWrapper = (LinearLayout) findViewById(R.id.similar_packs_wrapper);
        sendFeedbackLayout = (ViewGroup) findViewById(R.id.send_feedback_layout);
        reportNotWorkingLayout = (ViewGroup) findViewById(R.id.report_not_working_properly_layout);
        // -1 when the extra is missing; createIntent is the way to supply it.
        packId = getIntent().getIntExtra("pack_id", -1);
        dataStore = getDataStore();
        // State is loaded here, but the views are bound only in onResume through bindPack.
        loadPackState();
    }

    @Override
    protected void onPause() {
        // Stops the poll chain so no DownloadManager query runs while paused; onResume restarts it
        // through bindPack and updateActionButtons.
        if(refreshRunnable2 != null) {
            handler.removeCallbacks(refreshRunnable2);
            refreshRunnable2 = null;
        }

        broadcastManager.unregisterReceiver(statusReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadcastManager.registerReceiver(statusReceiver, new IntentFilter("fi.jalriria.intent.action.ACTION_EXTRACT_STATUS_UPDATED"));
        loadPackState();
        bindPack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null ids are saved and restored as null, which leaves observeBuild doing nothing.
        outState.putSerializable("BUILD_UUID", buildUuid);
        outState.putSerializable("HANDLED_BUILD_UUID", handledBuildUuid);
        super.onSaveInstanceState(outState);
    }

    /**
     * Logs the submitted text with the form name as feedback_type plus the pack id and type value,
     * so the two feedback forms stay apart in analytics.
     */
    private void sendPackFeedback(String feedback, String feedbackType) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("feedback", feedback);
        bundle.putString("feedback_type", feedbackType);
        bundle.putInt("pack_id", pack.getId());
        bundle.putInt("pack_type_id", pack.getVersion());
        firebaseAnalytics.logEvent("pack_feedback_event", bundle);
    }

    private void setActionButton(final boolean needsWorld, final boolean isInstalled) {
        // Build is shown only for a world-needing pack that has no succeeded job; every other case
        // shows Play.
        actionButton.setText( needsWorld && !isInstalled ? R.string.build : R.string.play);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInstalled) {
                    logPackEvent("play", packId);
                    startActivity(MinecraftLauncherActivity.createIntent(PackActivity.this));
                } else {
                    logPackEvent("build", packId);
                    // A world-needing category first goes through world selection (7392), whose
                    // result starts the worker; other categories go straight to the launcher.
                    if(PackType.values()[pack.getVersion()].getCategory().getNeedsWorld()) {
                        startActivityForResult(WorldSelectionActivity.createIntent(PackActivity.this), 7392);
                    } else {
                        startActivity(MinecraftLauncherActivity.createIntent(PackActivity.this));
                    }
                }
            }
        });
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logPackEvent("uninstall", packId);

                // The row is marked UNINSTALLING before the worker is enqueued, and the job id
                // replaces buildUuid so observeBuild reloads the state when it finishes.
                packDownload.setState(InstallState.UNINSTALLING.ordinal());
                dataStore.update(packDownload);
                buildUuid = UninstallWorker.enqueue(packDownload.getId()).getId();
                observeBuild();
            }
        });
    }

    private void showFeedbackDialog(final String feedbackForm) {
        // feedbackForm is carried through to sendPackFeedback as the feedback type.
        RatingDialog.Builder b = new RatingDialog.Builder(PackActivity.this);
        b.threshold(5.0F);
        b.title(getString(R.string.submit_feedback));
        b.formHint(getString(R.string.tell_us_where_we_can_improve));
        b.formSubmitText(getString(R.string.submit));
        b.formCancelText(getString(R.string.cancel));
        b.ratingBarColor(ColorResources.yellow);
        // The store link is built for the "fi.jalriria.play_iap" package with the
        // "pack-rating-dialog" tag.
        String site = IntentFactoryProvider.getFactory().buildLink("fi.jalriria.play_iap", "app", null, null, "pack-rating-dialog", null);
        b.storeUrl(site);
        b.feedbackListener(new RatingDialog.Builder.FeedbackListener() {
            @Override
            public void onFeedbackSubmitted(String feedback) {
                sendPackFeedback(feedback, feedbackForm);
                Toast.makeText(PackActivity.this, R.string.thanks_for_feedback, Toast.LENGTH_LONG).show();
            }
        });
        final RatingDialog dialog = b.build();
        dialog.show();
        // The rating bar is set to 1 after the dialog is shown.
        dialog.getRatingBar().setRating(1);
    }

    private void loadTransitionImage(Pack pack) {
        final List<Link> links = pack.getLinks();
        // fetch bitmap from pack
        // create bitmap loadtarget
        ImageFallback.loadIntoView(Picasso.get(), getAdConfig().getUrls(links.get(this.imageIndex++%links.size()).getName()), new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                packImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {

            }
        }, packImageView);
    }


    private void pollDownloadProgress(final long downloadId) {
        // Removing the earlier runnable keeps a single poll chain running, even when
        // updateActionButtons runs again.
        if(refreshRunnable2 != null) {
            handler.removeCallbacks(refreshRunnable2);
        }
        // Re-checks the download every second until it has finished and the install state moved on
        refreshRunnable2 = new Runnable() {
            @Override
            public void run() {
                DownloadManager dm = (DownloadManager) PackActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                // A null cursor or a missing row ends the chain, because the runnable reposts
                // itself only inside the row branch.
                Cursor cur = dm.query(query);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        long total = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long size = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        final int status = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        final boolean downloadFinished = status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL;
                        // Percent from bytes so far over total bytes. For example, 2,500,000 of
                        // 10,000,000 gives 25.
                        final int progress = (int) (100*(((double)total)/(double) size));
                        progressBar.setProgress(progress);
                        if(progress == 100) {
                            Log.d("PackActivity", "100% dled");
                        }

                        // Only a finished download triggers a reload, because the install row is
                        // expected to change only then.
                        if(downloadFinished) {
                            loadPackState();
                        }

                        // The chain ends only once DownloadManager reports an end and the stored
                        // state has left DOWNLOADING; updateActionButtons then shows the new
                        // controls.
                        final boolean stateChanged = downloadFinished && packDownload.getState() != InstallState.DOWNLOADING.ordinal();
                        if (stateChanged) {
                            updateActionButtons();;
                        } else {
                            handler.postDelayed(this, 1000L);
                        }

                    }
                    cur.close();
                }
            }
        };

        handler.post(refreshRunnable2);
    }

    /**
     * The "pack_id" extra is read back in onCreate.
     */
    public static Intent createIntent(Context context, int packId) {
        Intent intent = new Intent(context, PackActivity.class);
        intent.putExtra("pack_id", packId);
        return intent;
    }

    /**
     * All pack analytics share the "pack_event" name and are told apart by event_type.
     */
    public void logPackEvent(String event, int packId) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle b = new Bundle();
        b.putString("event_type", event);
        b.putInt("pack_id", packId);
        firebaseAnalytics.logEvent("pack_event", b);
    }
}
