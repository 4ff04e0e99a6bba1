/*
 * Exercises the AccountInfo video store: group lock and unlock calls, user scores and their
 * clearing, and red-circle keyframes with the scoring window derived from them. Each test works on
 * a freshly opened singleton, and lockStates flattens every video into one name-and-lock string so
 * one assertion covers the whole table.
 */
package progress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.test.core.app.ApplicationProvider;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import model.Keyframe;
import model.VideoItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video store, opened from assets/databases/hpt_database.db. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    /**
     * The store under test, reopened before every test.
     */
    private AccountInfo store;

    @Before
    public void open() throws Exception {
        // each test has a fresh app data folder, so the singleton must open the asset again
        Field instance = AccountInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        store = AccountInfo.getInstance(ApplicationProvider.getApplicationContext());
    }

    /**
     * Renders each video as its name followed by "+" when locked or "-" when unlocked,
     * space-separated in query order.
     */
    private String lockStates() {
        StringBuilder s = new StringBuilder();
        for (VideoItem v : (List<VideoItem>) store.getAllVideos()) {
            s.append(v.getVideoName()).append(v.isLocked() ? "+ " : "- ");
        }
        return s.toString().trim();
    }

    @Test
    public void locksAndUnlocksByGroup() {
        assertEquals(5, store.database.getVersion());
        // Starting state from the asset: the second video of each group is locked.
        assertEquals("cgi1- cgi2+ clip1- clip2+", lockStates());
        store.unlockCgiVideos();
        store.lockClipVideos();
        assertEquals("cgi1- cgi2- clip1+ clip2+", lockStates());
        // The static count works on a database handle directly and sees both cgi videos unlocked.
        assertEquals(2, AccountInfo.countUnlockedCgiVideos(store.database));
        store.unlockClipVideos();
        store.lockCgiVideos();
        assertEquals("cgi1+ cgi2+ clip1- clip2-", lockStates());
        store.unlockAllVideos();
        assertEquals(store.countVideos(), store.countUnlockedVideos());
    }

    @Test
    public void scoresAreKeptAndCleared() {
        // Video 1 is a cgi video and video 3 is clip1, so after clearCgi only clip1's two stars
        // remain above zero.
        store.setUserScore(1, 4);
        store.setUserScore(3, 2);
        store.clearCgi();
        List<VideoItem> videos = store.queryVideos("user_score>0", null, null, null);
        assertEquals(1, videos.size());
        assertEquals("clip1", videos.get(0).getVideoName());
        assertEquals(2, videos.get(0).getStars());
        store.resetUserScores();
        assertEquals(0, store.queryVideos("user_score>0", null, null, null).size());
    }

    @Test
    public void redCirclesInTimeOrderGiveTheScoringWindow() {
        double[] times = ((ArrayList<Keyframe>) store.getRedCircles(1)).stream().mapToDouble(k -> k.time).toArray();
        // Keyframes come back in time order, and the window runs from the first circle at 21.0 to
        // the last at 27.5.
        assertArrayEquals(new double[]{21.0, 24.0, 27.5}, times, 0);
        assertArrayEquals(new double[]{21.0, 27.5}, store.getStartAndEndTimes(1), 0);
        // An id with no red circles makes the window lookup throw.
        assertThrows(RuntimeException.class, () -> store.getStartAndEndTimes(99));
    }
}
