/*
 * RecyclerView holder for one skin card that shows the front face of a skin image, dimmed and
 * covered by a lock view when the skin is not unlocked. create inflates and sizes the card, and
 * the constructor wires the click handler and a spinner placeholder. loadSkin, or bind, which
 * passes no extra target, starts an image load through ImageFallback, and the loaded bitmap is
 * rendered with SkinRenderer. A click reports the position from the latest load to the listener.
 */
package fi.jalriria.skins2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.imageloading.ImageFallback;
import fi.jalriria.play_iap.ColorResources;
import fi.jalriria.play_iap.R;
import fi.jalriria.skin2.Size;
import fi.jalriria.skin2.SkinRenderer;

import java.util.List;

public class SkinViewHolder extends RecyclerView.ViewHolder {


    private final ImageView skinView;
    private CircularProgressDrawable spinner;
    /**
     * Updated by each loadSkin call, so after recycling, clicks report the item the holder
     * currently shows.
     */
    private int position;
    private SkinClickListener listener;
    private final View lockView;

    public SkinViewHolder(RelativeLayout card) {
        super(card);
        this.lockView = card.findViewById(R.id.lock);
        this.skinView = card.findViewById(R.id.skin);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set are ignored.
                if (SkinViewHolder.this.listener != null) {
                    SkinViewHolder.this.listener.onPositionClick(SkinViewHolder.this.position);
                }
            }
        });

        // The spinner is shown from construction until the first bitmap arrives.
        spinner = new CircularProgressDrawable(skinView.getContext());
        spinner.setColorSchemeColors(skinView.getContext().getResources().getColor(ColorResources.colorAccent));
        skinView.setImageDrawable(spinner);
    }

    public void setDrawable(Drawable drawable) {
        skinView.setImageDrawable(drawable);
    }

    public void bind(List<? extends Object> skinUrl, boolean unlocked, int position) {
        loadSkin(skinUrl, unlocked, position, null);
    }

    public void loadSkin(List<? extends Object> skinUrl, final boolean unlocked, int position, Target target) {
        this.position = position;
        lockView.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        // Restarting the spinner on each load covers a recycled holder that still shows an earlier
        // skin.
        spinner.start();
        skinView.setImageDrawable(spinner);

        final Target internalTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                spinner.stop();

                // Only the front face is cut from the skin texture.
                Bitmap head = SkinRenderer.renderFace(bitmap, SkinRenderer.Face.FRONT);

                final BitmapDrawable drawable = new BitmapDrawable(skinView.getContext().getResources(), head);
                // Turning filtering off keeps the small face's pixels sharp when it is scaled up.
                drawable.setFilterBitmap(false);
                // Locked skins are drawn at alpha 100 out of 255, about 39 percent opacity.
                drawable.setAlpha(unlocked ? 255 : 100);
                skinView.setImageDrawable(drawable);
            }

            @Override
            public void onPrepareLoad(Drawable errorDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }
        };

        // When the caller passes its own target, it and the internal target are given to
        // ImageFallback together inside a MultiTarget.
        ImageFallback.loadIntoView(Picasso.get(), skinUrl, target != null ? new ImageFallback.MultiTarget(internalTarget, target) : internalTarget, skinView);
    }

    public void setOnPositionClickListener(SkinClickListener listener) {
        this.listener = listener;
    }


    public static SkinViewHolder create(ViewGroup parent, int height) {
        final Context context = parent.getContext();
        RelativeLayout card = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_skin, parent, false);

        final Size skinSize = SkinRenderer.LegacyBodyPartFace.getFaceSize(SkinRenderer.Face.FRONT);
        // The cell is sized from the face's aspect ratio: the given height becomes the layout
        // width, and the layout height is that value times face height over face width. For a face
        // as tall as it is wide, a height of 120 gives a 120 by 120 cell.
        final int width = (int) (height * (((double) skinSize.getHeight()) / ((double) skinSize.getWidth())));

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(height, width);
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.small_margin);
        card.setPadding(padding, padding, padding, padding);
        card.setLayoutParams(lp);

        return new SkinViewHolder(card);
    }

    public interface SkinClickListener {
        void onPositionClick(int position);
    }
}
