/*
 * Screen that shows Facebook's share dialog with a quote and an app link. It finishes with
 * RESULT_OK when the share completes, or with RESULT_CANCELED on cancel or error.
 * ShareActivityForRewardActivity reads that result code to decide whether to grant a reward.
 */
package fi.jalriria.facebookshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.play_iap.R;

public class ShareActivity extends AdActivity {

    /**
     * Created in onCreate and fed every activity result, so that the share dialog's callback can
     * fire.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * Every outcome ends the screen through here, so the caller always receives a result code.
     */
    private void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the Facebook SDK can route the share dialog's result to the callback
        // registered in onCreate.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        facebookCallbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(getString(R.string.share_text))
                .setContentUrl(Uri.parse(IntentFactoryProvider.getFactory().buildAppUrl(getApplicationContext().getPackageName(), "app", null, null, "facebook-share", null)))
                .build();

        // The dialog is shown only on first creation, so recreating the activity does not open a
        // second one; the callback is registered in both cases.
        if (savedInstanceState == null) {
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
        shareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                finishWithResult(Activity.RESULT_OK);
            }

            @Override
            public void onCancel() {
                finishWithResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onError(FacebookException error) {
                finishWithResult(Activity.RESULT_CANCELED);
            }
        });

    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }

    /**
     * Intent used by ShareActivityForRewardActivity to start this screen for a result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ShareActivity.class);
    }
    
}
