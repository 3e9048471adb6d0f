/*
 * Declares one method through which a host supplies its ViewGroup container.
 */
package fi.jalriria.ads;

import android.view.ViewGroup;

public interface AdContainerHost {
    ViewGroup getContainer();
}
