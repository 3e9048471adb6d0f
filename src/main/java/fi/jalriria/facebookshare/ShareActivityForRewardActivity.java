/*
 * Invisible step that launches ShareActivity for a result. On success it credits the configured
 * coins and starts the share cooldown, then finishes with the same result code it received.
 */
package fi.jalriria.facebookshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;

public class ShareActivityForRewardActivity extends AdActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode , Intent data) {
        // 7390 is the request code passed in onCreate; results for any other request go to the
        // base class.
        if(requestCode == 7390) {
            if(resultCode == RESULT_OK) {
                // Checked again here, so a share that completes while the cooldown is still
                // running earns nothing.
                if (FacebookShareAdHandler.isCooldownOver(this)) {
                    int coins = getAdConfig().get(new JsonPrimitive(5), AdConfig.AdType.SHARE_FACEBOOK, AdConfig.AdConfigKey.REWARD).getAsInt();
                    getPurchaseStore().addGenericItems(coins);
                    FacebookShareAdHandler.startCooldown(this);
                }
            }
            // The share result is passed through to whoever started this screen, whether or not
            // coins were credited.
            setResult(resultCode);
            finish();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched only on first creation, so recreating the activity does not start a second
        // share.
        if(savedInstanceState == null) {
            startActivityForResult(ShareActivity.createIntent(this), 7390);
        }
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ShareActivityForRewardActivity.class);
    }
}
