/*
 * Emits one String, the hash StreamUtils computes over the bundled raw categories archive, and
 * then completes. The work runs on whichever thread subscribes. Hashing and read failures are
 * rethrown as unchecked exceptions.
 */
package com.telderix.skintoolkit.skins.categories;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.util.StreamUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class ComputeCurrentHashRequest extends Observable<String>
{

  private static final String TAG = "ComputeCurrentHashRequest";

  public ComputeCurrentHashRequest(final Context context)
  {
    super(new OnSubscribe<String>()
    {
      @Override
      public void call(Subscriber<? super String> subscriber)
      {

        try
        {
          String hash = null;
          try
          {
            hash = StreamUtils.computeHash(context.getResources().openRawResource(R.raw.categories));
          }
          catch (NoSuchAlgorithmException e)
          {
            throw new RuntimeException("Unable to create hash from category zip");
          }

          // Exactly one value is followed by completion, so mapping stages downstream run once per
          // subscription.
          subscriber.onNext(hash);
          subscriber.onCompleted();
        }
        catch (IOException e)
        {
          // A NoSuchAlgorithmException is already turned into a RuntimeException above and never
          // reaches this handler, so only read errors land here.
          throw new RuntimeException("Unable to read current hash", e);
        }

      }
    });
  }
}
