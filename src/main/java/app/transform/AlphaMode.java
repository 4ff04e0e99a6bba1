package app.transform;

import app.enums.EntryList;
import app.enums.EntryLists;

public enum AlphaMode {
    UNCHANGED,
    TRANSLUCENT,
    OPAQUE;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EntryList lookup = EntryLists.of(values());
}
