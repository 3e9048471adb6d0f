package fi.jalriria.skincollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.j;
import androidx.work.o;
import androidx.work.p;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.skins.SkinManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs a skin in the background. The bitmap travels in the work input as Base64-encoded PNG
 * text.
 */
public class SetLocalSkinWorker extends Worker {

    public SetLocalSkinWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    private void logResult(boolean success) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(a());
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", success);
        instance.a("set_skin_event", bundle);
    }

    @Override
    public ListenableWorker.a_2 k() {
        // Workers MUST be synchronous
        byte[] bytes = Base64.decode(d().a("skin_bitmap"), 0);
        // An IO failure returns failure with the input data attached. Both outcomes are logged to
        // analytics.
        try {
            InputStream stream = new ByteArrayInputStream(bytes);
            SkinManager.installSkin(stream, false);

            logResult(true);
            return ListenableWorker.a_2.c();
        }
        catch (IOException e) {
            e.printStackTrace();
            logResult(false);
            return ListenableWorker.a_2.a(d());
        }
    }

    /**
     * Call to set skin for use with MCPE.
     * @param skinBitmap skin to set
     * @return the enqueued work request
     */
    public static p enqueue(Bitmap skinBitmap) {
        ByteArrayOutputStream compressedSkin = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored and the pixels survive the round trip
        // exactly.
        skinBitmap.compress(Bitmap.CompressFormat.PNG, 100, compressedSkin);

        p.a_2<j.a_2, j> builder  = new j.a_2(SetLocalSkinWorker.class);
        androidx.work.e_2.a_2 dataBuilder = new androidx.work.e_2.a_2();

        // Base64 flag 0 is the default mode, which matches the decode in k().
        dataBuilder.a("skin_bitmap", Base64.encodeToString(compressedSkin.toByteArray(), 0));
        builder.a(dataBuilder.a());
        j request = ((j.a_2) builder).a();
        o.a().a(request);

        return request;
    }
}
