package app.layout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.F_2;

public abstract class BaseConstraintLayout extends ConstraintLayout implements F_2 {

    public static boolean enabled;

    /**
     * The superclass gets null for both context and attributes.
     */
    protected BaseConstraintLayout(){
        super(null, null);
    }
}
