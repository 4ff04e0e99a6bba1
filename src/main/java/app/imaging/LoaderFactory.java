/*
 * Builds Loader instances, and create wraps the given Size in a new FixedSize.
 */
package app.imaging;

public abstract class LoaderFactory {
    public static final Loader create(Size size) {
        return new FixedSize(size);
    }


}
