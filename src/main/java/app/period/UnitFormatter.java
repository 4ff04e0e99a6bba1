package app.period;

import java.util.Locale;

/**
 * Writes a billing period unit name for a price line, e.g. "MONTH" becomes "month".
 */
public final class UnitFormatter {

    private final String unitName;

    private UnitFormatter(String unitName) {
        this.unitName = unitName;
    }

    public static UnitFormatter parse(String unitName) {
        return new UnitFormatter(unitName);
    }

    public String format() {
        if (unitName == null || unitName.equals("UNKNOWN")) {
            return "";
        }
        return unitName.toLowerCase(Locale.UK);
    }
}
