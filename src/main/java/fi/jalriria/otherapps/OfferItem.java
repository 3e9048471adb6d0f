package fi.jalriria.otherapps;

/**
 * Common view of a listed offer: its name, icon, reward amount and hide flag.
 */
public interface OfferItem {
    String getName();

    String getIcon();

    int getReward();

    boolean isHide();
}
