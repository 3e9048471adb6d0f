/*
 * Wraps an inflated banner layout holding an icon, a stripe image, a title and a reward line, and
 * fills them through one of two bind methods. Each bind method sets the icon its own way, either
 * from a Drawable or by loading a URL with Picasso. Both then share updateViews for the title, the
 * reward visibility and the stripe.
 */
package fi.jalriria.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fi.jalriria.play_iap.R;

public class BannerView {

    private ImageView icon;
    private ImageView stripe;
    private TextView name;
    private TextView reward;
    private View view;

    /**
     * Inflates the banner layout into root, attaching it only if attachToRoot is true, and hands
     * the inflated view to the View constructor.
     */
    public BannerView(Context context, ViewGroup root, boolean attachToRoot) {
        this(LayoutInflater.from(context).inflate(R.layout.view_banner, root, attachToRoot));
    }

    /**
     * Expects root to contain all four banner child ids; the views are looked up once here and
     * reused by every bind.
     */
    public BannerView(View root) {
        this.view = root;
        this.icon = (ImageView) root.findViewById(R.id.icon_image_view);
        this.stripe = (ImageView) root.findViewById(R.id.stripe_image_view);
        this.name = (TextView) root.findViewById(R.id.name_text_view);
        this.reward = (TextView) root.findViewById(R.id.reward_text_view);
    }

    public void bindWithDrawable(String titleText, Drawable iconDrawable, CharSequence rewardMessage, Drawable stripeDrawable) {
        this.icon.setImageDrawable(iconDrawable);
        updateViews(titleText, rewardMessage, stripeDrawable);
    }

    private void updateViews(String titleText, CharSequence rewardMessage, Drawable stripeDrawable) {
        this.name.setText(titleText);
        this.reward.setText(rewardMessage);
        // Hides the reward line when the message is null or empty, so a banner without a reward
        // takes no space for it.
        this.reward.setVisibility(TextUtils.isEmpty(rewardMessage) ? View.GONE : View.VISIBLE);
        this.stripe.setImageDrawable(stripeDrawable);
    }

    public void bindWithUrl(String titleText, String iconUrl, CharSequence rewardMessage, Drawable stripeDrawable) {
        // The image loads asynchronously, so the icon may stay blank for a moment while the text
        // is already set.
        Picasso.get().load(iconUrl).into(icon);
        updateViews(titleText, rewardMessage, stripeDrawable);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public View getView() {
        return view;
    }
}
