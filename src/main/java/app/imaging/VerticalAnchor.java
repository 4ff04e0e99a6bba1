package app.imaging;

import app.layout2.Reference;

/**
 * One of a reference's vertical anchors: the reference's id, the anchor's index among them, and the
 * reference that owns it.
 */
public final class VerticalAnchor {
    private final Object id;
    private final int index;
    private final Reference reference;

    public VerticalAnchor(Object id, int index, Reference reference) {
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
