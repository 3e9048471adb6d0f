package fi.jalriria.buywall

import android.content.res.Resources
import fi.jalriria.duration.DurationUnit
import java.text.ParseException

/**
 * Reads the ISO-8601 periods Google Play gives for subscriptions ("P1W", "P1Y", "P3D"...), on top of
 * [DurationUnit]'s parser. Units carry their quantity plural ([pluralRes]) and their option label ([labelRes]).
 */
object PeriodInfo {
    @JvmField
    val parser = Parser()

    class Parser {
        /**
         * The (unit, amount) pairs in the order they appear; empty when the period is empty or unreadable.
         */
        fun parse(period: String?): List<Pair<DurationUnit, Int>> {
            if (period.isNullOrEmpty()) {
                return emptyList()
            }
            return try {
                DurationUnit.parse(period).mapNotNull { entry -> entry.key?.let { it to entry.value } }
            } catch (e: ParseException) {
                emptyList()
            }
        }

        /**
         * The period spelled out with plurals, e.g. "1 year and 2 months"; the raw text when it cannot be read.
         */
        fun formatPeriod(resources: Resources, period: String?): String {
            if (period.isNullOrEmpty()) {
                return ""
            }
            return try {
                DurationUnit.format(resources, period)
            } catch (e: ParseException) {
                period
            }
        }
    }
}

val DurationUnit.pluralRes: Int
    get() = pluralResId

val DurationUnit.labelRes: Int
    get() = when (this) {
        DurationUnit.YEARS -> R.string.period_label_yearly
        DurationUnit.MONTHS -> R.string.period_label_monthly
        DurationUnit.WEEKS -> R.string.period_label_weekly
        DurationUnit.DAYS -> R.string.period_label_daily
        DurationUnit.HOURS -> R.string.period_label_hourly
        DurationUnit.MINUTES -> R.string.period_label_every_minute
        DurationUnit.SECONDS -> R.string.period_label_every_second
    }
