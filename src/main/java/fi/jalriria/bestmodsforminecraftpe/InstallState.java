package fi.jalriria.bestmodsforminecraftpe;

import fi.jalriria.play_iap.StringResources;

/**
 * Stored by ordinal and read back through values(), so constants may only be appended, never
 * reordered.
 */
public enum InstallState {
    NOT_STARTED,
    DOWNLOADING(StringResources.downloading, true),
    EXTRACTING(StringResources.extracting, true),
    DONE(StringResources.installed),
    UNINSTALLING(StringResources.uninstalling, true),
    BUILDING(StringResources.building, true),
    FAILED;

    /**
     * -1 marks a state without a label.
     */
    private int labelResId;

    public int getLabelResId() {
        return labelResId;
    }

    public boolean hasLabel() {
        return labelResId != -1;
    }

    /**
     * An ordinal outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    public static InstallState fromOrdinal(int ordinal) {
        return InstallState.values()[ordinal];
    }

    private boolean showsProgress;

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
