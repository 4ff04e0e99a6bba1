package app.imaging;

import app.layout2.Reference;

/** A reference's baseline anchor: the reference's id and the reference that owns it. */
public final class BaselineAnchor {
    private final Object id;
    private final Reference reference;

    public BaselineAnchor(Object id, Reference reference) {
        this.id = id;
        this.reference = reference;
    }
}
