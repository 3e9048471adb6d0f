/*
 * Loads an image with Picasso from a list of candidate sources, moving to the next entry each time
 * a load fails. loadIntoView and loadWithFallbacks both enter loadFallback at index 0.
 * loadFallback wraps the caller's Target and an internal failure handler in a MultiTarget, and
 * that handler calls loadFallback again with index+1. A Holder, either a view's tag or a
 * LoadHolder field, keeps the MultiTarget of the load in progress, so it stays referenced and can
 * be cancelled when the next load of the chain, or a new chain on the same holder, starts. The
 * chain ends at the first success or once the index passes the end of the list.
 */
package fi.jalriria.imageloading;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.Holder;

import java.util.List;

public class ImageFallback {
    private static final String TAG = "ContentValues";

    /**
     * Uses the view's tag as the slot, so it overwrites any tag the view already had. loadFallback
     * casts what it reads back to Target, so the tag must be null or a Target when a load starts.
     */
    public static class ViewTagTarget implements Holder {
        private final View view;

        public ViewTagTarget(View view) { this.view = view; }

        @Override
        public Object get() {
            return view.getTag();
        }

        @Override
        public void set(Object target) {
            view.setTag(target);
        }
    }
    
    /**
     * Keeps the request of a load that has no view, since Picasso holds its target only weakly.
     */
    public static class LoadHolder implements Holder {
        private Object target;

        @Override
        public Object get() {
            return target;
        }

        @Override
        public void set(Object target) {
            this.target = target;
        }
    }

    /**
     * With a null view no holder is used, so an earlier load is never cancelled and nothing here
     * keeps a reference to the MultiTarget.
     */
    public static void loadIntoView(final Picasso picasso, final List<?> images, 
                                    final Target target, View view) {
        final Holder holder;
        
        if (view != null)
            holder = new ViewTagTarget(view);
        else 
            holder = null;
        
        loadWithFallbacks(picasso, images, target, holder);
    }
    
    public static void loadWithFallbacks(final Picasso picasso, final List<?> images, 
                                         final Target target, final Holder holder) {
        // An empty list only logs the out-of-bounds message; nothing is loaded and the Target gets
        // no callback.
        loadFallback(picasso, images, target, holder, 0);
    }

    // Loads the image at the given index; when it fails, the next one in the list is tried.
    private static void loadFallback(final Picasso picasso, final List<?> images,
                                     final Target target, final Holder holder,
                                     final int index) {
        
        // Ends the recursion: with two images, a failure at index 1 calls loadFallback with 2,
        // which only logs.
        if (images.size() > index) {
            final String name = images.get(index).toString();
            
            Log.d(TAG, String.format("fallback %d/%d (%s)",
                    index, images.size(), name));
            
            if (holder != null) {
                final Target oldTarget = (Target) holder.get();
                
                if (oldTarget != null) {
                    picasso.cancelRequest(oldTarget);
                }
            }
            
            if (images.size() > index) {
                // The caller's target comes first in the array, so it receives onBitmapFailed for
                // every candidate that fails, not only the last one, each time before the internal
                // handler moves on.
                MultiTarget multiTarget = new MultiTarget(target, new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Log.d(TAG, "onBitmapLoaded " + name);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        loadFallback(picasso, images, target, holder, index+1);
                        
                        Log.e(TAG, "onBitmapFailed " + name, e);
                    }
                    
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.d(TAG, "onPrepareLoad " + name);
                    }
                });
                
                if (holder != null)
                    holder.set(multiTarget);
                
                picasso.load(name).into(multiTarget);
            }
            else {
                Log.d(TAG, "out of fallbacks " + index + "/" + images.size());
            }
        }
        else {
            Log.d(TAG, String.format("Index %d out of bounds (%d)",
                    index, images.size()));
        }
    }
    
    public static class MultiTarget implements Target {
        private Target[] targets;

        public MultiTarget(Target... targets) {
            this.targets = targets;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            for (Target target : targets) {
                target.onBitmapLoaded(bitmap, from);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            for (Target target : targets) {
                target.onBitmapFailed(e, errorDrawable);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            for (Target target : targets) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        }
    }
}
