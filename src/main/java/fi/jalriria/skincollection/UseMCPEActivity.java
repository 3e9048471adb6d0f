package fi.jalriria.skincollection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.d_2;
import androidx.lifecycle.p;
import androidx.work.n;
import androidx.work.o;

import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.minecraft.MinecraftLauncherActivity;
import fi.jalriria.play_iap.LayoutResources;
import fi.jalriria.play_iap.StringResources;

import java.util.UUID;

/**
 * Sets the chosen skin in the background. On success it offers to launch the game; on failure it
 * reports the error and finishes.
 */
public class UseMCPEActivity extends d_2 implements AlertDialogFragment.ChoiceListener {


    /**
     * Kept so that a recreated activity observes the same work instead of enqueuing it again.
     */
    private UUID workId;

    private void observeWork() {
        if (workId != null) {
            o.a().b(workId).a(this, new p<n>() {
                @Override
                public void a(n workInfo) {
                    if (workInfo != null && workInfo.b().a()) {
                        // Once past the check above, any state other than SUCCEEDED counts as
                        // failure.
                        boolean success = workInfo.b() == n.a_2.SUCCEEDED;
                        if (success) {
                            AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                                    StringResources.skin_successfully_updated_would_you_like_to_play,
                                    StringResources.yes,
                                    StringResources.no);
                            fragment.show2(UseMCPEActivity.this);
                        }
                        else {
                            Toast.makeText(UseMCPEActivity.this, StringResources.skin_update_failed, Toast.LENGTH_LONG).show();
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
		// Either answer counts as success, because the skin is already set at this point.
		setResult(RESULT_OK);
		finish();
		
		Intent launcherIntent = MinecraftLauncherActivity.createIntent(this);
		// The launcher still starts after finish(), because finish() only schedules the close.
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
        setContentView(LayoutResources.activity_loading);

        if (savedInstanceState != null) {
            // On recreation the saved id is reused, and no new work is enqueued.
            workId = (UUID) (Object) savedInstanceState.getParcelable("set_skin_work_id");
        } else {
            // Start work
            Bitmap skinBitmap = (Bitmap) getIntent().getParcelableExtra("skin_bitmap");
            androidx.work.p work = SetLocalSkinWorker.enqueue(skinBitmap);
            workId = work.a();
        }
        observeWork();
    }
}
