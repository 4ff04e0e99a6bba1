/*
 * Describes the layout environment a caller can read: the size as a packed long, the density and
 * the layout direction.
 */
package draw;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public interface LayoutScope {

    long getSize();

    Density getDensity();

    LayoutDirection getLayoutDirection();

}
