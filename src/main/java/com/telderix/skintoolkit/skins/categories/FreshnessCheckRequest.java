package com.telderix.skintoolkit.skins.categories;

import android.content.Context;

import c.c.g;
import c.c_2;
import c.h.h;
import c.j_2;
import c.u;

/**
 * Unpacks the bundled categories only when their hash differs from the stored one. It emits the
 * unpack result, or false when nothing changed.
 */
public class FreshnessCheckRequest extends c_2<Boolean>
{
  private static final String TAG = "FreshnessCheckRequest";

  public FreshnessCheckRequest(final Context context)
  {
    super(new j_2<Boolean>()
    {
      @Override
      public void call(u<? super Boolean> subscriber)
      {
        new ComputeCurrentHashRequest(context).map(new IsOldPackageRequest(context)).flatMap
            (new g<Boolean, c_2<Boolean>>()
        {
          @Override
          public c_2<Boolean> call(Boolean isOld)
          {
            if (isOld)
            {
              return new UnzipPackageRequest(context).subscribeOn(h.e());
            }
            else
            {
              // isOld is always false on this branch, so this emits false.
              return c_2.just(isOld);
            }
          }
        }).subscribeOn(h.e()).subscribe(subscriber);
      }
    });
  }
}
