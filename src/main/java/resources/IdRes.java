package resources;

import com.lanrizo.theorytest.R;

public abstract class IdRes {

    public static final int video_view = R.id.video_view;
}
