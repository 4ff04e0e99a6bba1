package app.layout2;

/** A layout element named by its id in the constraint set. */
public abstract class Reference {
    private final Object id;

    public Reference(Object id) {
        this.id = id;
    }

    public Object getReference() {
        return this.id;
    }
}
