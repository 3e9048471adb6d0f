package fi.jalriria.admob;

/**
 * Inherits reward crediting and overrides only onRewardedVideoAdLoaded. Within 1000 ms of startTime, the first load shows
 * the video and starts the next load.
 */
class RewardRetryListener extends AdMobManager.RewardListener {

    final AdMobManager adMobManager;

    boolean rewarded;

    final long startTime;

    RewardRetryListener(AdMobManager adMobManager, long startTime) {
        adMobManager.super();
        this.adMobManager = adMobManager;
        this.startTime = startTime;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        super.onRewardedVideoAdLoaded();
        if (!rewarded && System.currentTimeMillis() - startTime < 1000) {
            adMobManager.rewardedVideoAd.show();
            adMobManager.loadRewardedVideo();
        }

        // Set after the first load whatever the timing, so this listener triggers at most one show.
        rewarded = true;
    }
}
