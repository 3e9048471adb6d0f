/*
 * Glide request listener for one URL of an animation row. If a load fails and more URLs remain, it
 * schedules the next URL through RetryRunnable; otherwise it lets Glide handle the failure as
 * usual.
 */
package fi.jalriria.skineditorforminecraft;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

class GlideLoadListener implements RequestListener<Drawable> {
    final AnimationAdapter.AnimationHolder holder;
    final List list;
    final int index;
    final ImageView view;
    final Context context;

    GlideLoadListener(AnimationAdapter.AnimationHolder holder, List list, int index, ImageView view, Context context) {
        this.holder = holder;
        this.list = list;
        this.index = index;
        this.view = view;
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource){
        // Example: with three URLs and index 1, 3 > 2, so index 2 is tried next. At index 2 the
        // test fails and false is returned.
        if(list.size() > index + 1){
            // Posted to the view's message queue, so the next load starts later on the UI thread
            // rather than inside this callback.
            view.post(new RetryRunnable(GlideLoadListener.this));

            // Returning true tells Glide the failure is handled, so the target is not given the
            // error.
            return true;
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource){
        // Returning false lets Glide put the loaded drawable into the target as usual.
        return false;
    }
}
