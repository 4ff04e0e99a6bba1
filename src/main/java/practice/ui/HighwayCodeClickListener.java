/*
 * Click handler for the drawer tutorial's Highway Code step. It reaches the fragment through the
 * DrawerTutorialRunnable, then clears the step's dismiss listener, records tutorialSkipped, calls
 * next() on the shared sequence and hides the host overlay, in that order.
 */
package practice.ui;

import android.view.View;

import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;

class HighwayCodeClickListener implements View.OnClickListener {
    final DrawerTutorialRunnable runnable;
    final ShowcaseView showcase;
    final ShowcaseSequence sequence;

    HighwayCodeClickListener(DrawerTutorialRunnable runnable, ShowcaseView showcase, ShowcaseSequence sequence) {
        this.runnable = runnable;
        this.showcase = showcase;
        this.sequence = sequence;
    }

    @Override
    public void onClick(View view) {
        showcase.setDismissListener(null);
        runnable.fragment.tutorialSkipped = true;
        sequence.next();
        runnable.fragment.mainHost.hideOverlay();
    }
}
