/*
 * Gives IAPManager its fragment manager; returning null makes it use plain AlertDialogs instead.
 */
package com.telderix.iaplibrary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface IAPManagerHolder {
    public IAPManager getIAPManager();
    public FragmentManager getSupportFragmentManager();
    public Fragment getCurrentFragment();
}
