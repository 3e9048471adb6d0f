/*
 * Enumerates the stages of a pack install, each pairing an optional status-label string resource
 * with a flag for whether the stage is in progress. Install rows store these as ordinals and read
 * them back through values(), so reordering or inserting constants changes what saved states mean.
 */
package fi.jalriria.bestmodsforminecraftpe;

import fi.jalriria.play_iap.R;

public enum InstallState {
    NOT_STARTED,
    DOWNLOADING(R.string.downloading, true),
    EXTRACTING(R.string.extracting, true),
    DONE(R.string.installed),
    UNINSTALLING(R.string.uninstalling, true),
    BUILDING(R.string.building, true),
    FAILED(R.string.failed_try_again);

    /**
     * -1 is the no-label marker; only NOT_STARTED carries it.
     */
    private int labelResId;

    public int getLabelResId() {
        return labelResId;
    }

    public boolean hasLabel() {
        return labelResId != -1;
    }

    /**
     * Indexes values() directly, so an ordinal outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    public static InstallState fromOrdinal(int ordinal) {
        return InstallState.values()[ordinal];
    }

    private boolean showsProgress;

    /**
     * True for DOWNLOADING, EXTRACTING, UNINSTALLING and BUILDING only.
     */
    public boolean isTransient() {
        return showsProgress;
    }

    InstallState() {
        this(-1, false);
    }

    InstallState(int labelResId) {
        this(labelResId, false);
    }

    InstallState(int labelResId, boolean showsProgress) {
        this.labelResId = labelResId;
        this.showsProgress = showsProgress;
    }
}
