/*
 * Holds eight int constants in ascending name order, numbered without a gap from 0x7f0f0000. The
 * seven d_ fields take 0 through 6 and mtrl_badge_content_description takes 7.
 */
package fi.jalriria.play_iap;

public final class StringRes {
    public static final int d_days=0x7f0f0000;

    public static final int d_hours=0x7f0f0001;

    public static final int d_minutes=0x7f0f0002;

    public static final int d_months=0x7f0f0003;

    public static final int d_seconds=0x7f0f0004;

    public static final int d_weeks=0x7f0f0005;

    public static final int d_years=0x7f0f0006;

    public static final int mtrl_badge_content_description=0x7f0f0007;
}
