/*
 * Shows a loading screen while SetLocalSkinWorker installs the "skin_bitmap" from the launch
 * intent, then reacts to the outcome. The work id is saved in onSaveInstanceState and restored in
 * onCreate, so a recreated activity observes the same work instead of enqueuing it again. On
 * success, a yes/no dialog offers to start the launcher activity, and either answer finishes with
 * RESULT_OK. On failure, a toast is shown and the activity finishes canceled.
 */
package fi.jalriria.skincollection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.minecraft.MinecraftLauncherActivity;
import fi.jalriria.play_iap.R;

import java.util.UUID;

public class UseMCPEActivity extends AppCompatActivity implements AlertDialogFragment.ChoiceListener {


    /**
     * Set to null once the work finishes. A save after that stores null, and a restored instance
     * then skips observing.
     */
    private UUID workId;

    private void observeWork() {
        if (workId != null) {
            // Observed with this activity as the lifecycle owner, so updates stop when it is
            // destroyed. LiveData also delivers the current state right away, which covers work
            // that finished while the activity was being recreated.
            WorkManager.getInstance().getWorkInfoByIdLiveData(workId).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo != null && workInfo.getState().isFinished()) {
                        // Cleared before acting, so a saved and restored instance does not handle
                        // the same finished work again.
                        workId = null;
                        boolean success = workInfo.getState() == WorkInfo.State.SUCCEEDED;
                        if (success) {
                            AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                                    R.string.skin_successfully_updated_would_you_like_to_play,
                                    R.string.yes,
                                    R.string.no);
                            fragment.show2(UseMCPEActivity.this);
                        }
                        else {
                            Toast.makeText(UseMCPEActivity.this, R.string.skin_update_failed, Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                }
            });
        }
    }

	@Override
	public void onPositive(boolean[] selected) {
		setResult(RESULT_OK);
		finish();
		
		// finish() only schedules the close, so this activity can still serve as the context for
		// starting the launcher.
		Intent launcherIntent = MinecraftLauncherActivity.createIntent(this);
		startActivity(launcherIntent);
	}

	@Override
	public void onNeutral(boolean[] selected) {
	}

	@Override
	public void onNegative(boolean[] selected) {
		setResult(RESULT_OK);
		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        if (savedInstanceState != null) {
            workId = (UUID) savedInstanceState.getSerializable("set_skin_work_id");
        } else {
            // Start work
            Bitmap skinBitmap = (Bitmap) getIntent().getParcelableExtra("skin_bitmap");
            androidx.work.WorkRequest work = SetLocalSkinWorker.enqueue(skinBitmap);
            workId = work.getId();
        }
        observeWork();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("set_skin_work_id", workId);
    }
}
