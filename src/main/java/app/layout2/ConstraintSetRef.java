/*
 * A Reference whose seven anchors are all built in the constructor against the passed object,
 * which getReference returns as its identity. Each anchor takes that object, an index where one is
 * given, and this ref as owner; the getters return four of them.
 */
package app.layout2;

import app.imaging.BaselineAnchor;
import app.imaging.HorizontalAnchor;
import app.imaging.VerticalAnchor;

public final class ConstraintSetRef extends Reference {
    private final HorizontalAnchor bottomAnchor;
    private final BaselineAnchor baselineAnchor;
    private final HorizontalAnchor endAnchor;
    private final VerticalAnchor endBias;
    private final HorizontalAnchor startAnchor;
    private final VerticalAnchor startBias;
    private final HorizontalAnchor topAnchor;

    private final Object parent;

    public ConstraintSetRef(Object obj) {
        super(obj);
        this.parent = obj;
        // getReference is overridden to return parent, so parent must be assigned above before any
        // anchor is built, or every anchor would receive null.
        this.startAnchor = new HorizontalAnchor(getReference(), -2, this);
        this.topAnchor = new HorizontalAnchor(getReference(), 0, this);
        this.startBias = new VerticalAnchor(getReference(), 0, this);
        this.endAnchor = new HorizontalAnchor(getReference(), -1, this);
        this.bottomAnchor = new HorizontalAnchor(getReference(), 1, this);
        this.endBias = new VerticalAnchor(getReference(), 1, this);
        this.baselineAnchor = new BaselineAnchor(getReference(), this);
    }

    @Override
    public Object getReference() {
        return this.parent;
    }

    public final VerticalAnchor getEndBias() {
        return this.endBias;
    }

    public final HorizontalAnchor getEndAnchor() {
        return this.endAnchor;
    }

    public final HorizontalAnchor getStartAnchor() {
        return this.startAnchor;
    }

    public final VerticalAnchor getStartBias() {
        return this.startBias;
    }
}
