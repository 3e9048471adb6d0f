/*
 * Fills a RecyclerView with one row per Animation constant. Each row shows a label and an image
 * that Glide loads from the URL list AdConfig returns for the constant's file name. Loading starts
 * at the first URL. When a load fails and more URLs remain, GlideLoadListener posts a
 * RetryRunnable that calls loadFrame with the next index, so URLs are tried in list order. Row
 * clicks go to the AnimationListener, and setDimmed fades looping rows by rebinding every row.
 */
package fi.jalriria.skineditorforminecraft;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import fi.jalriria.adconfig.AdConfig;

import java.util.List;

class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationHolder>{
	/**
	 * When true, rows whose animation loops are drawn at half opacity; rows that don't loop stay
	 * fully opaque.
	 */
	private boolean dimmed;
	private AnimationListener listener;
	private AdConfig adConfig;

    public AnimationAdapter(AdConfig adConfig){
        this.adConfig = adConfig;
    }

	/**
	 * Declaration order fixes each constant's row position, since rows are looked up by
	 * values()[position].
	 */
	public enum Animation {
		NOD(fi.jalriria.play_iap.R.string.yes, "nod.gif"),
		SHAKE_HEAD(fi.jalriria.play_iap.R.string.no, "shake_head.gif"),
		DAB(fi.jalriria.play_iap.R.string.dab, "dab.gif", true),
		FLAP(fi.jalriria.play_iap.R.string.flap, "flap.gif", true),
		FLOSS(fi.jalriria.play_iap.R.string.floss, "floss.gif", true),
		ROCK(fi.jalriria.play_iap.R.string.rock, "rock.gif", true),
		WAVE(fi.jalriria.play_iap.R.string.wave, "wave.gif", true),
		;

		private int labelRes;
		private String fileName;
		private boolean looping;

		/**
		 * Looping defaults to false here, so NOD and SHAKE_HEAD are the only animations that don't
		 * loop.
		 */
		Animation(int labelRes, String fileName){
			this(labelRes, fileName, false);
		}

		Animation(int labelRes, String fileName, boolean looping){
			this.labelRes = labelRes;
			this.fileName = fileName;
			this.looping = looping;
		}

		public String getFileName(){
			return fileName;
		}

		public int getLabelRes(){
			return labelRes;
		}

		public boolean isLooping(){
			return looping;
		}
	}

	@Override
	public int getItemCount(){
		return Animation.values().length;
	}

	public interface AnimationListener {
		void onAnimationSelected(Animation animation);
	}

	public void setListener(AnimationListener listener){
		this.listener = listener;		
	}

	@Override
	public AnimationHolder onCreateViewHolder(ViewGroup parent, int viewType){
		final AnimationHolder holder = new AnimationHolder(parent);
		// Attached once, when the holder is created, so rebinding a recycled holder never adds a
		// second click listener. Clicks made before setListener is called are ignored.
		holder.itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				if(listener != null){
					listener.onAnimationSelected(Animation.values()[holder.f()]);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(AnimationHolder holder, int position){
		Animation animation = Animation.values()[position];
		holder.bind(animation, dimmed && animation.isLooping());
	}

	public void setDimmed(boolean dimmed){
		this.dimmed = dimmed;		
		// Rebinds every row, so the new alpha also reaches rows that are already on screen.
		notifyDataSetChanged();
	}

	public class AnimationHolder extends RecyclerView.ViewHolder {
		private final ImageView image;
		private final TextView label;

		public AnimationHolder(ViewGroup parent){
			super(LayoutInflater.from(parent.getContext()).inflate(fi.jalriria.play_iap.R.layout.item_skin_animation, parent, false));

			label = (TextView) itemView.findViewById(fi.jalriria.play_iap.R.id.label);
			image = (ImageView) itemView.findViewById(fi.jalriria.play_iap.R.id.image);
		}

		public void bind(Animation animation, boolean disabled){
			// Example: with dimmed true, WAVE (looping) gets alpha 0.5 and NOD gets 1.
			itemView.setAlpha(disabled ? 0.5f : 1f);

            loadAnimation(itemView.getContext(), adConfig.getUrls(animation.getFileName()), image);
			label.setText(animation.getLabelRes());
		}

        public void loadAnimation(Context context, List<?> urls, ImageView view){
            loadFrame(context, urls, view, 0);
        }

		/**
		 * Follows ContextWrapper base contexts until it reaches an Activity. The Activity test
		 * comes first because an Activity is itself a ContextWrapper. Returns true only for an
		 * Activity that is destroyed on API 17 or later; null, or any other context, counts as
		 * alive.
		 */
		public boolean isDestroyed2(Context context) {
			if (context == null) {
				return false;
			}
			if (context instanceof Activity) {
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
						&& ((Activity) context).isDestroyed();
			}
			if (context instanceof ContextWrapper) {
				return isDestroyed2(((ContextWrapper) context).getBaseContext());
			}
			return false;
		}

        // loads the url at index i, falling back to the next url when loading fails
        public void loadFrame(Context context, List<?> urls, ImageView view, int i){
            // Skips the load once the owning Activity is destroyed, since Glide.with refuses to
            // start loads for a destroyed activity.
            if(!isDestroyed2(context)){
                RequestBuilder<Drawable> request = Glide.with(context).load(Uri.parse(urls.get(i).toString()));
                request.b(new GlideLoadListener(this, urls, i, view, context));
                request.into(view);
            }
        }
    }
}
