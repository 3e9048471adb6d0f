package fi.jalriria.admob;

/**
 * Inherits reward crediting and overrides only Z. Within 1000 ms of startTime, the first Z shows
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
    public void Z() {
        super.Z();
        if (!rewarded && System.currentTimeMillis() - startTime < 1000) {
            adMobManager.rewardedVideoAd.w();
            adMobManager.loadRewardedVideo();
        }

        // Set after the first Z whatever the timing, so this listener triggers at most one show.
        rewarded = true;
    }
}
