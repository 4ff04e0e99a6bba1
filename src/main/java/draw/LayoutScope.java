package draw;

import unit.Density;
import unit.LayoutDirection;

public interface LayoutScope {

    long getSize();

    Density getDensity();

    LayoutDirection getLayoutDirection();

}
