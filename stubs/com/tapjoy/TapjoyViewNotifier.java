// Stand-in for the Tapjoy Android SDK (com.tapjoy), which no registry serves: called members only.
package com.tapjoy;

/**
 * Told as a Tapjoy view (the offer wall) opens and closes.
 */
public interface TapjoyViewNotifier {
    void viewWillOpen(int viewType);
    void viewWillClose(int viewType);
    void viewDidOpen(int viewType);
    void viewDidClose(int viewType);
}
