/*
 * Reference subclass that adds nothing to the base behaviour for the object it wraps.
 */
package app.layout2;

public final class DefaultReference extends Reference {
    public DefaultReference(Object obj) {
        super(obj);
    }
}
