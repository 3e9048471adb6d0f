/*
 * Makes the invalidator's activity rebuild its options menu; RootActivityInvalidator posts it to
 * the UI thread.
 */
package fi.jalriria.root_activity;

class InvalidateMenuRunnable implements Runnable {

    final RootActivityInvalidator listener;

    InvalidateMenuRunnable(RootActivityInvalidator rootActivityInvalidator) {
        this.listener = rootActivityInvalidator;
    }

    @Override
    public void run() {
        listener.activity.invalidateOptionsMenu();
    }
}
