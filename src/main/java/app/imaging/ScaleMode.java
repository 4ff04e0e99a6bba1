/*
 * Two scaling choices, FILL and FIT, with a Kotlin entries list built from values().
 */
package app.imaging;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScaleMode {
    FILL,

    FIT;

    static private final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
