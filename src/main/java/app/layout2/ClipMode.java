/*
 * Two clipping choices: no clipping, or clipping to bounds.
 */
package app.layout2;

public enum ClipMode {
    NONE,
    BOUNDS
}
