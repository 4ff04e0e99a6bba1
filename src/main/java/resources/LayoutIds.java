package resources;

import com.lanrizo.theorytest.R;

public abstract class LayoutIds {

    public static final int activity_play_introduction = R.layout.activity_play_introduction;
}
