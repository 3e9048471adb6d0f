/*
 * Banner widget for a running sale. It inflates its own layout, and setup shows the percent and a
 * name-based title. updateTimer renders a days/hours/minutes/seconds countdown, and
 * setActionButton offers either an action button or a whole-banner click target.
 * SaleBannerLifeCycleObserver calls setup whenever its selected sale changes and updateTimer on
 * each tick.
 */
package fi.jalriria.sales;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.jalriria.play_iap.R;

import java.text.DecimalFormat;

public class SaleBannerView extends LinearLayout {
    private Button actionButton;
    private ImageView actionIndicator;
    private DecimalFormat percentFormat;
    private TextView percentText;
    private TextView timerText;
    private TextView titleText;
    private LinearLayout detailWrapper;

    public SaleBannerView(Context context) {
        super(context);
        init();
    }

    public SaleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaleBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SaleBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Pads every timer field to at least two digits, so 5 minutes shows as 05. A count above
        // 99 days simply shows more digits.
        this.percentFormat = new DecimalFormat("00");
        LayoutInflater.from(getContext()).inflate(R.layout.sale_banner_view, this, true);
        this.detailWrapper = (LinearLayout) findViewById(R.id.sale_detail_wrapper);
        this.percentText = (TextView) findViewById(R.id.sale_percent_text_view);
        this.titleText = (TextView) findViewById(R.id.sale_title_text_view);
        this.timerText = (TextView) findViewById(R.id.sale_timer_text_view);
        this.actionButton = (Button) findViewById(R.id.sale_button);
        this.actionIndicator = (ImageView) findViewById(R.id.action_indicator);
    }

    public void setup(Sale sale) {
        if (sale != null) {
            this.percentText.setText(getContext().getString(R.string.sale_percent, new Object[]{Integer.valueOf(sale.getSalePercent())}));
            this.titleText.setText(getContext().getString(R.string.sale_ends_in, new Object[]{sale.getSaleName()}));
            this.detailWrapper.setVisibility(0);
            return;
        }
        // With no sale the details are INVISIBLE rather than removed, so the banner keeps its
        // space in the layout.
        this.detailWrapper.setVisibility(View.INVISIBLE);
    }

    public void updateTimer(long totalMillis) {
        // Splits the remaining millis into whole days, hours and minutes, leaving seconds as the
        // remainder. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second, each shown
        // as 01.
        long days = totalMillis / 86400000;
        totalMillis -= 86400000L * days;
        long hours = totalMillis / 3600000;
        totalMillis -= 3600000L * hours;
        long minutes = totalMillis / 60000;
        this.timerText.setText(getContext().getString(R.string.d_h_m_s, new Object[]{this.percentFormat.format(days), this.percentFormat.format(hours),
                this.percentFormat.format(minutes), this.percentFormat.format((totalMillis - (60000L * minutes)) / 1000)}));
    }

    /**
     * The text decides the mode. With text, the button shows tinted and takes the listener, and
     * the banner's own click listener is cleared. With null or empty text, the button is gone, the
     * indicator image shows and the whole banner becomes clickable with the listener.
     */
    public void setActionButton(String text, int tint, OnClickListener onClickListener) {
        int i;
        boolean hasButton;
        ImageView imageView = this.actionIndicator;
        if (TextUtils.isEmpty(text)) {
            i = 0;
        } else {
            i = 8;
        }
        imageView.setVisibility(i);
        if (TextUtils.isEmpty(text)) {
            hasButton = false;
        } else {
            hasButton = true;
        }
        this.actionButton.setVisibility(hasButton ? 0 : 8);
        if (hasButton) {
            this.actionButton.setText(text);
            this.actionButton.setBackgroundColor(tint);
            this.actionButton.setOnClickListener(onClickListener);
            setOnClickListener(null);
            return;
        }
        setOnClickListener(onClickListener);
    }
}
