/*
 * The private constructor parses the period once into word parts, and format joins them with
 * single spaces. Only the year, month, week and day fields are recognised.
 */
package app.period;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes an ISO 8601 period in words, e.g. "P1W" becomes "1 week" and "P1Y2M" "1 year 2 months".
 */
public final class Iso8601Formatter {

    static private final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");
    static private final String[] UNITS = {"year", "month", "week", "day"};

    private final List<String> parts = new ArrayList<>();

    private Iso8601Formatter(String period) {
        // A null period, or one that fails the whole-string match such as "PT1H", leaves parts
        // empty, so format returns "".
        Matcher matcher = PERIOD.matcher(period == null ? "" : period);
        if (matcher.matches()) {
            for (int i = 0; i < UNITS.length; i++) {
                String count = matcher.group(i + 1);
                if (count != null) {
                    // The unit is singular only when the digits are exactly "1": "P01M" gives "01
                    // months" and "P0D" gives "0 days".
                    parts.add(count + " " + UNITS[i] + (count.equals("1") ? "" : "s"));
                }
            }
        }
    }

    public static Iso8601Formatter parse(String period) {
        return new Iso8601Formatter(period);
    }

    public String format() {
        return String.join(" ", parts);
    }
}
