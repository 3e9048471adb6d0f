package com.telderix.skintoolkit;

import androidx.fragment.app.Fragment;

/**
 * Base of the skin toolkit's fragments.
 */
public class BaseFragment extends Fragment {
}
