/*
 * Names four value kinds, float, int, color and path; entries holds them as a Kotlin EnumEntries
 * list in declaration order.
 */
package xml;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ValueType {
    Float,
    Int,
    Color,
    Path;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
