/*
 * Holds eight int constants, consecutive from 2131689472 to 2131689479 in declaration order; the
 * seven d_ fields are assigned in the static block, so unlike mtrl_badge_content_description they
 * are not compile-time constants and are not inlined into readers.
 */
package fi.jalriria.buywall;

public final class PluralIds {
    public static final int d_days;

    public static final int d_hours;

    public static final int d_minutes;

    public static final int d_months;

    public static final int d_seconds;

    public static final int d_weeks;

    public static final int d_years;

    public static final int mtrl_badge_content_description = 2131689479;

    static {
        d_days = 2131689472;
        d_hours = 2131689473;
        d_minutes = 2131689474;
        d_months = 2131689475;
        d_seconds = 2131689476;
        d_weeks = 2131689477;
        d_years = 2131689478;
    }
}
