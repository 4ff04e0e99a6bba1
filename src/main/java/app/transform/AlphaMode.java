/*
 * Three choices for alpha handling: unchanged, translucent or opaque; the entries list is built
 * from values for Kotlin-style access.
 */
package app.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AlphaMode {
    UNCHANGED,
    TRANSLUCENT,
    OPAQUE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
