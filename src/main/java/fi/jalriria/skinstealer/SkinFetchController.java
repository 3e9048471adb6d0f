/*
 * Links a SearchView to SkinFetchService. createWork hides the use button, enqueues a fetch for
 * the typed name, keeps its work id and watches it through WorkManager LiveData bound to the
 * activity. On success the observer decodes the PNG at the path under "bitmap", converts it and
 * passes it to the listener; on failure it does nothing. The username and work id go through
 * saveState and come back in attach, which observes the same work again after the activity is
 * recreated.
 */
package fi.jalriria.skinstealer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import fi.jalriria.play_iap.R;
import fi.jalriria.searchview.SearchView;
import fi.jalriria.skin2.SkinConverter;

import java.util.UUID;

public class SkinFetchController implements SearchView.WorkCreator {

    private SearchView searchView;
    private String username;
    private UUID workId;

    private AppCompatActivity activity;
    private ResultListener listener;

    public void attach(AppCompatActivity activity, SearchView searchView, Bundle savedInstanceState) {
        // The activity must be set before observeFetchWork, because the observer is bound to its
        // lifecycle.
        this.activity = activity;
        if (savedInstanceState != null) {
            username = savedInstanceState.getString("loading_username", null);
            workId = (UUID) savedInstanceState.getSerializable("fetch_work_id");
            observeFetchWork();
        }
        this.searchView = searchView;
        this.searchView.setWorkCreator(this);
        searchView.attachLifecycleOwner(activity);
    }

    public void saveState(Bundle outState) {
        outState.putSerializable("fetch_work_id", workId);
        outState.putString("loading_username", username);
    }

    private void observeFetchWork() {
        if (workId != null) {
            // A newer createWork replaces workId, so results from older work fail the equality
            // check below and are ignored.
            final UUID observedId = workId;
            LiveData<WorkInfo> lookUpResultLiveData = WorkManager.getInstance().getWorkInfoByIdLiveData(workId);
            lookUpResultLiveData.observe(activity, new Observer<WorkInfo>() {
                @Override
                public void onChanged(@Nullable WorkInfo w) {
                    if (w != null && observedId.equals(workId) && w.getState().isFinished()) {
                        Data data = w.getOutputData();
                        if (w.getState() == WorkInfo.State.SUCCEEDED) {
                            String skinUrl = data.getString("skin_url");
                            // Decodes the PNG file written by SkinFetchService.
                            Bitmap skinBitmap = BitmapFactory.decodeFile(data.getString("bitmap"));
                            // A result that arrives while no listener is set goes nowhere.
                            if (listener != null) {
                                listener.onSkinFetched(username, skinUrl, SkinConverter.convertLegacySkin(skinBitmap));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public WorkRequest createWork(String username) {
        // Needs the listener set, since this call has no null check.
        listener.hideUseButton();
        this.username = username;
        searchView.setLoadingText(activity.getString(R.string.loading_s, this.username));
        WorkRequest request = SkinFetchService.enqueueFetch(this.username);
        workId = request.getId();
        observeFetchWork();
        return request;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onSkinFetched(String username, String skinUrl, Bitmap bitmap);
        void hideUseButton();
    }

}
