/*
 * Decides whether the bundled category archive must be unpacked by comparing its current hash with
 * the stored one. Only a mismatch triggers UnzipPackageRequest. The emitted Boolean is false when
 * nothing changed, and otherwise whatever the unpack emits.
 */
package com.telderix.skintoolkit.skins.categories;

import android.content.Context;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class FreshnessCheckRequest extends Observable<Boolean>
{
  private static final String TAG = "FreshnessCheckRequest";

  public FreshnessCheckRequest(final Context context)
  {
    super(new OnSubscribe<Boolean>()
    {
      @Override
      public void call(Subscriber<? super Boolean> subscriber)
      {
        new ComputeCurrentHashRequest(context).map(new IsOldPackageRequest(context)).flatMap
            (new Func1<Boolean, Observable<Boolean>>()
        {
          @Override
          public Observable<Boolean> call(Boolean isOld)
          {
            if (isOld)
            {
              // The unpack emits the success flag of saving the new hash.
              return new UnzipPackageRequest(context).subscribeOn(Schedulers.io());
            }
            else
            {
              return Observable.just(isOld);
            }
          }
        }).subscribeOn(Schedulers.io()).subscribe(subscriber);
      }
    });
  }
}
