/*
 * Callback that applies a list to a ScaledLayoutState; accepts defaults to true, so every list is
 * accepted unless an implementer overrides it.
 */
package app.layout2;

import java.util.List;

public interface ListFilter {
    void apply(ScaledLayoutState state, List list);

    default boolean accepts(List list) {
        return true;
    }
}
