/*
 * Checks that the finder, adapted through SegmentFinderAdapter, puts word boundaries around the
 * words and never inside whitespace. In "hello  world" the word hello spans 0 to 5, the two spaces
 * 5 to 7 and world 7 to 12. So the next start after 0 is 7, the next end is 5, and searching past
 * the last start or before the first end gives -1.
 */
package text.segment;

import static org.junit.Assert.assertEquals;

import androidx.compose.ui.text.android.selection.WordIterator;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhitespaceBoundaryFinderTest {
    @Test
    public void wordBoundariesSkipWhitespace() {
        String text = "hello  world";
        SegmentFinderAdapter finder = new SegmentFinderAdapter(
                new WhitespaceBoundaryFinder(text, new WordIterator(text, 0, text.length(), Locale.US)));
        assertEquals(7, finder.nextStartBoundary(0));
        assertEquals(5, finder.nextEndBoundary(0));
        assertEquals(5, finder.previousEndBoundary(7));
        assertEquals(7, finder.previousStartBoundary(12));
        assertEquals(-1, finder.nextStartBoundary(7));
        assertEquals(-1, finder.previousEndBoundary(5));
    }
}
