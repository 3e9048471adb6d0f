/*
 * Tutorial steps in order of progression; getNextStep moves by ordinal and returns null after the
 * last step.
 */
package com.telderix.skintoolkit;

public enum TutorialStep {

    CREATE_FIRST_SKIN,
    FINISHED;

    /**
     * Both constants use the no-argument constructor, so this stays 0.
     */
    private long threshold;

    TutorialStep(long milliseconds) {
        this.threshold = milliseconds;
    }

    TutorialStep() {}

    public static TutorialStep forOrdinal(int ordinal) {
        TutorialStep[] values = values();
        if (ordinal >= 0 && ordinal < values.length) {
            return values[ordinal];
        }
        return null;
    }

    public static TutorialStep getNextStep(TutorialStep step) {
        return forOrdinal(step.ordinal() + 1);
    }


    public long getThreshold() {
        return threshold;
    }
}
