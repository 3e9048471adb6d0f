/*
 * An activity that opens a share screen and, when the share comes back with RESULT_OK and the
 * share cooldown has passed, grants the configured coin reward and starts a new cooldown.
 * createIntent packs the five tagging extras, onCreate forwards them to the share intent factory,
 * and MY_REQUEST_CODE links the returned result to this share.
 */
package fi.jalriria.sharelocal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonPrimitive;

import fi.jalriria.adconfig.AdConfig;
import fi.jalriria.ads.AdActivity;
import fi.jalriria.intents.IntentFactoryProvider;

public class ShareActivityForRewardActivity extends AdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share screen is launched only on first creation; a recreated activity waits for the
        // pending result instead.
        if (savedInstanceState == null) {
            String source = getIntent().getStringExtra("source");
            String medium = getIntent().getStringExtra("medium");
            String campaign = getIntent().getStringExtra("campaign");
            String content = getIntent().getStringExtra("content");
            String term = getIntent().getStringExtra("term");
            // The factory takes term before content, the same order createIntent uses for its
            // parameters.
            startActivityForResult(IntentFactoryProvider.getFactory().createShareIntent(ShareActivityForRewardActivity.this, getApplicationContext().getPackageName(), source, medium, term, content, campaign), MY_REQUEST_CODE);
        }
    }

    @Override
    public boolean shouldShowInterstitial() {
        // No interstitial is shown over this screen.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (ShareLocalAdCallbacks.isCooldownOver(ShareActivityForRewardActivity.this)) {
                    // The reward is 5 when the ad config has no SHARE_LOCAL reward entry.
                    int reward = getAdConfig().get(new JsonPrimitive(5), AdConfig.AdType.SHARE_LOCAL, AdConfig.AdConfigKey.REWARD).getAsInt();
                    getPurchaseStore().addGenericItems(reward);
                    ShareLocalAdCallbacks.startCooldown(ShareActivityForRewardActivity.this);
                }
            }
            // The share's result code is passed on whether or not a reward was granted; the
            // cooldown only decides the reward.
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static Intent createIntent(Context context, String source, String medium, String term, String content, String campaign) {
        Intent intent = new Intent(context, ShareActivityForRewardActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("medium", medium);
        intent.putExtra("term", term);
        intent.putExtra("content", content);
        intent.putExtra("campaign", campaign);
        return intent;
    }

    /**
     * Lets onActivityResult tell the share result apart from other results, which go to the
     * parent.
     */
    private static final int MY_REQUEST_CODE = 7390;
}
