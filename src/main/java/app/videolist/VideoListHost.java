package app.videolist;

/**
 * The activity hosting VideoListFragment, told when a locked video is tapped.
 */
public interface VideoListHost {
    void onUnlockRequested();
}
