/*
 * Installs a skin in the background. enqueue encodes the bitmap as PNG, stores it as Base64 in the
 * work input under "skin_bitmap", and hands a one-time request to WorkManager. doWork decodes
 * those bytes, streams them into SkinManager.installSkin, and logs a "set_skin_event" analytics
 * event with a success flag. The id of the returned request is what UseMCPEActivity observes to
 * learn the outcome.
 */
package fi.jalriria.skincollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.skins.SkinManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SetLocalSkinWorker extends Worker {

    public SetLocalSkinWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    private void logResult(boolean success) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", success);
        instance.logEvent("set_skin_event", bundle);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Workers MUST be synchronous
        byte[] bytes = Base64.decode(getInputData().getString("skin_bitmap"), 0);
        try {
            InputStream stream = new ByteArrayInputStream(bytes);
            SkinManager.installSkin(stream, false);

            logResult(true);
            return ListenableWorker.Result.success();
        }
        catch (IOException e) {
            e.printStackTrace();
            logResult(false);
            // The failure output carries the original input data, so the encoded skin is still
            // present in the finished WorkInfo.
            return ListenableWorker.Result.failure(getInputData());
        }
    }

    /**
     * Call to set skin for use with MCPE.
     * @param skinBitmap skin to set
     * @return the enqueued work request
     */
    public static WorkRequest enqueue(Bitmap skinBitmap) {
        ByteArrayOutputStream compressedSkin = new ByteArrayOutputStream();
        // WorkManager caps input Data at 10240 bytes, so the Base64 text must fit under that
        // limit. For example, a 6000-byte PNG grows to 8000 Base64 characters.
        skinBitmap.compress(Bitmap.CompressFormat.PNG, 100, compressedSkin);

        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder  = new OneTimeWorkRequest.Builder(SetLocalSkinWorker.class);
        Data.Builder dataBuilder = new Data.Builder();

        // Base64 flag 0 is the default mode, which matches the decode in doWork().
        dataBuilder.putString("skin_bitmap", Base64.encodeToString(compressedSkin.toByteArray(), 0));
        builder.setInputData(dataBuilder.build());
        // The builder is held as WorkRequest.Builder, so it is cast back to
        // OneTimeWorkRequest.Builder to build the request.
        OneTimeWorkRequest request = ((OneTimeWorkRequest.Builder) builder).build();
        WorkManager.getInstance().enqueue(request);

        // Callers keep request.getId() to observe the work's state.
        return request;
    }
}
