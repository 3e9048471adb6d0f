/*
 * Parses duration strings in the P…T… form, such as P1Y2M3DT4H5M, into unit and amount pairs, and
 * renders them as localized prose from plural string resources. parse walks the string once,
 * reading each digit run and the unit letter after it. Its time flag records whether a 'T' has
 * been seen. format sorts the pairs from largest to smallest unit and joins them as "a, b and c".
 */
package fi.jalriria.duration;

import android.content.res.Resources;

import fi.jalriria.play_iap.StringRes;

import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public enum DurationUnit {

    /**
     * Declaration order matters: format sorts by ordinal, and the flag-free symbol lookup returns
     * the first match, so a bare 'm' there resolves to MONTHS.
     */
    YEARS('y', StringRes.d_years),
    MONTHS('m', StringRes.d_months),
    WEEKS('w', StringRes.d_weeks),
    DAYS('d', StringRes.d_days),

    HOURS('h', StringRes.d_hours, true),
    MINUTES('m', StringRes.d_minutes, true),
    SECONDS('s', StringRes.d_seconds, true);

    private char symbol;
    private int pluralResId;
    private boolean time;

    // The time flag marks units that belong after the 'T' marker
    DurationUnit(char symbol, int pluralResId, boolean time) {
        this(symbol, pluralResId);
        this.time = time;
    }

    /**
     * Units built with this constructor keep time false.
     */
    DurationUnit(char symbol, int pluralResId) {
        this.symbol = symbol;
        this.pluralResId = pluralResId;
    }

    /**
     * Input must start with p or P; an empty string fails on charAt(0) with an index exception,
     * not a ParseException. For example, P1Y2M3DT4H5M yields YEARS 1, MONTHS 2, DAYS 3, HOURS 4
     * and MINUTES 5, because the second M is read after T.
     */
    public static List<Map.Entry<DurationUnit, Integer>> parse(String input) throws ParseException {
        if(Character.toLowerCase(input.charAt(0)) != 'p') {
            throw new ParseException("Unable to parse string " + input, 0);
        }
        List<Map.Entry<DurationUnit, Integer>> result = new ArrayList<>();
        boolean time = false;
        for(int i = 1; i < input.length(); i++) {
            // Skip time
            if(Character.toLowerCase(input.charAt(i)) == 't') {
                time = true;
                continue;
            }

            // Scan digit
            int end = i;
            while(end < input.length() && Character.isDigit(input.charAt(end))) {
                end++;
            }
            // A digit run followed by a letter becomes an entry. A letter with no digits before it
            // is skipped, and trailing digits with no unit letter are dropped, so "P5" gives an
            // empty list.
            if(i != end && end < input.length()){
                String digit = input.substring(i, end);
                char symbol = input.charAt(end);
                // A letter outside the unit symbols throws ParseException at its index. A digit
                // run too large for an int throws NumberFormatException from parseInt.
                DurationUnit unit = fromSymbol(symbol, time);
                if(unit == null) {
                    throw new ParseException("Unable to parse string " + input, end);
                }
                result.add(new AbstractMap.SimpleEntry<DurationUnit, Integer>(unit, Integer.parseInt(digit)));
            }
            // Jumps to the unit letter, which the loop's i++ then steps past.
            i = end;
        }
        return result;
    }

    public static String format(final Resources resources, final String input) throws ParseException {
        List<Map.Entry<DurationUnit, Integer>> parseResult = parse(input);

        // Sort entries
        Collections.sort(parseResult, new Comparator<Map.Entry<DurationUnit, Integer>>() {
            @Override
            public int compare(Map.Entry<DurationUnit, Integer> lhs, Map.Entry<DurationUnit, Integer> rhs) {
                return Integer.valueOf(lhs.getKey().ordinal()).compareTo(rhs.getKey().ordinal());
            }
        });

        // Build formatted value
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < parseResult.size(); i++) {
            // Three entries give "A, B and C", two give "A and B", and one gives "A"; an empty
            // parse result yields an empty string.
            if(i > 0) {
                if(i + 1 < parseResult.size()) {
                    builder.append(", ");
                }
                else {
                    builder.append(" and ");
                }
            }
            Map.Entry<DurationUnit, Integer> entry = parseResult.get(i);
            Integer value = entry.getValue();
            // The quantity string is chosen by the amount, then used as a format pattern with the
            // amount as its argument.
            String formatString = resources.getQuantityString(entry.getKey().getPluralResId(), value);
            builder.append(String.format(formatString, value));
        }
        return builder.toString();
    }

    private static DurationUnit fromSymbol(char symbol) {
        symbol = Character.toLowerCase(symbol);
        for(DurationUnit unit : DurationUnit.values()) {
            if(Character.toLowerCase(unit.symbol) == symbol) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Prefers the unit whose time flag matches the current section, so 'M' is MONTHS before T and
     * MINUTES after it. When nothing matches, it falls back to the lookup that ignores the flag,
     * so 'H' before T still reads as HOURS and 'D' after T as DAYS.
     */
    private static DurationUnit fromSymbol(char symbol, boolean time) {
        for(DurationUnit unit : DurationUnit.values()) {
            if(unit.time == time && Character.toLowerCase(unit.symbol) == Character.toLowerCase(symbol)) {
                return unit;
            }
        }
        return fromSymbol(symbol);
    }

    public int getPluralResId() {
        return pluralResId;
    }
}
