package xml;

import enums.EnumEntries;
import enums.EnumEntriesKt;

enum ValueType {
    Float,
    Int,
    Color,
    Path;

    private static final EnumEntries lookup = EnumEntriesKt.entriesOf(values());
}
