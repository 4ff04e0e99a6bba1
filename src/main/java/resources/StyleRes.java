package resources;

import com.lanrizo.theorytest.R;

public abstract class StyleRes {

    public static final int fixed_theme = R.style.fixed_theme;
}
