/*
 * Click handler for the last drawer-tutorial step when no full-version row was found. Its body
 * matches FullVersionClickListener's: the dismiss listener is cleared, tutorialSkipped is set on
 * the runnable's fragment, the sequence is advanced and the overlay is hidden.
 */
package practice.ui;

import android.view.View;

import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;

class ReviewClickListener implements View.OnClickListener {
    final DrawerTutorialRunnable runnable;
    final ShowcaseView showcase;
    final ShowcaseSequence sequence;

    ReviewClickListener(DrawerTutorialRunnable runnable, ShowcaseView showcase, ShowcaseSequence sequence) {
        this.runnable = runnable;
        this.showcase = showcase;
        this.sequence = sequence;
    }

    @Override
    public void onClick(View v) {
        showcase.setDismissListener(null);
        runnable.fragment.tutorialSkipped = true;
        sequence.next();
        runnable.fragment.mainHost.hideOverlay();
    }
}
