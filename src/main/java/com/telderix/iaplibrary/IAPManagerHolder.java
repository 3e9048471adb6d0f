package com.telderix.iaplibrary;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Supplies the manager and dialog host; a null support FragmentManager makes IAPManager use plain
 * AlertDialogs.
 */
public interface IAPManagerHolder {
    public IAPManager getIAPManager();
    public FragmentManager getSupportFragmentManager();
    public Fragment getCurrentFragment();
}
