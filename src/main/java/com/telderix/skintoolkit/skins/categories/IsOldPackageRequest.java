/*
 * Maps a freshly computed archive hash to true when it differs from the hash saved in default
 * shared preferences after the last unpack.
 */
package com.telderix.skintoolkit.skins.categories;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import rx.functions.Func1;

public class IsOldPackageRequest implements Func1<String, Boolean>
{

  private static final String TAG = "IsOldPackageRequest";

  private final Context context;

  public IsOldPackageRequest(Context context)
  {
    this.context = context;
  }

  @Override
  public Boolean call(String newHash)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    String oldHash = preferences.getString(UnzipPackageRequest.PREVIOUS_CATEGORY_HASH_KEY, null);

    // A missing stored hash, as on first run, counts as old. newHash must be non-null because
    // equals is called on it.
    return oldHash == null || !newHash.equals(oldHash);
  }

}
