/*
 * Decides when to show the consent dialog for an activity whose EULA has not been accepted.
 * checkEuConsent takes the activity and its saved state. If the last check was within a day, it
 * relies on the stored is_eu result. Otherwise it enqueues IsEuWorker and waits, while the
 * activity is resumed, for that work to finish. showConsentDialog then shows ConsentDialogFragment
 * only if acceptance is still missing and is_eu is true or unset. saveState carries the work id
 * across activity recreation.
 */
package fi.jalriria.consent_dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.UUID;

public class ConsentDialogActivityCompat {

    /**
     * Id of the enqueued IsEuWorker request, restored from saved state so the day-old branch
     * follows existing work instead of enqueueing a second request.
     */
    private UUID workUuid;

    private AppCompatActivity activity;
    private SharedPreferences preferences;

    private String tosUrl;
    private String privacyPolicyUrl;

    public ConsentDialogActivityCompat(String tosUrl, String privacyPolicyUrl) {
        this.tosUrl = tosUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void checkEuConsent(final AppCompatActivity activity, Bundle savedInstanceState) {
        this.activity = activity;

        if (savedInstanceState != null){
            workUuid = (UUID) savedInstanceState.getSerializable("is_eu_work_uuid");
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);

        boolean eulaAccepted = preferences.getBoolean(ConsentDialogFragment.EULA_ACCEPTED_KEY, false);

        // A missing timestamp reads as 0, so on first run timeSinceLastCheck equals now, which is
        // far above the one-day threshold of 86,400,000 ms.
        long lastEuCheck= preferences.getLong("last_eu_check", 0);
        long now = System.currentTimeMillis();
        long timeSinceLastCheck = now - lastEuCheck;

        if (!eulaAccepted){

            if (timeSinceLastCheck > 1000 * 60 * 60 * 24){

                // The timestamp is written before the work finishes, so a relaunch within a day
                // goes straight to showConsentDialog with whatever is_eu is stored at that moment.
                preferences.edit().putLong("last_eu_check", now).apply();

                if (workUuid == null) {
                    workUuid = IsEuWorker.enqueueWork().getId();
                }

                // On each resume this observer fetches the work's LiveData. If the work has
                // already finished, it shows the dialog at once; otherwise it observes with the
                // activity as owner until the work finishes.
                activity.getLifecycle().addObserver(new LifecycleObserver() {

                    private LiveData<WorkInfo> observedWorkInfo;

                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    public void resume(){
                        LiveData<WorkInfo> workInfo = WorkManager.getInstance().getWorkInfoByIdLiveData(workUuid);

                        WorkInfo nn = workInfo.getValue();
                        if (nn != null && nn.getState().isFinished()){

                            showConsentDialog();

                        } else {

                            observedWorkInfo = workInfo;
                            workInfo.observe(activity, new Observer<WorkInfo>() {
                                @Override
                                public void onChanged(WorkInfo nn) {
                                    if (nn != null) {
                                        if (nn.getState().isFinished()) {
                                            showConsentDialog();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    public void pause(){
                        // Removing observers on pause keeps onChanged from firing while the
                        // activity is paused; the next resume observes again.
                        if (observedWorkInfo != null) {
                            observedWorkInfo.removeObservers(activity);
                        }
                    }
                });
            } else {
                // Checked within the last day: the stored is_eu value is used and no new work is
                // enqueued.
                showConsentDialog();
            }

        }
    }

    private void showConsentDialog(){
        boolean eulaAccepted = preferences.getBoolean(ConsentDialogFragment.EULA_ACCEPTED_KEY, false);

        // is_eu defaults to true, so the dialog is shown when no check has stored an answer yet.
        // The tag lookup prevents a second copy when resume or the observer fires again.
        if (!eulaAccepted && preferences.getBoolean("is_eu", true)
                && activity.getSupportFragmentManager().findFragmentByTag("consent-dialog") == null) {

            ConsentDialogFragment.newInstance(tosUrl, privacyPolicyUrl)
                    .show(activity.getSupportFragmentManager(), "consent-dialog");

        }

    }

    /**
     * Stores the work id under the key checkEuConsent reads back; when no work was enqueued, the
     * stored id is null.
     */
    public void saveState(Bundle outState){

        outState.putSerializable("is_eu_work_uuid", workUuid);

    }

}
