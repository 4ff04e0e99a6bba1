package app.imaging;

import app.layout2.Reference;

/**
 * One of a reference's horizontal anchors: the reference's id, the anchor's index among them, and the
 * reference that owns it.
 */
public final class HorizontalAnchor {
    private final Object id;
    private final int index;
    private final Reference reference;

    public HorizontalAnchor(Object id, int index, Reference reference) {
        this.id = id;
        this.index = index;
        this.reference = reference;
    }

    public Object getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }
}
