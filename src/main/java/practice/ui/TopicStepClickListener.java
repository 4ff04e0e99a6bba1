/*
 * Click handler for startShowcase's progress-diagram step, with the same steps as the other click
 * classes: clear the step's dismiss listener, set the fragment's tutorialSkipped, call next() on
 * the shared sequence, then hide the host overlay.
 */
package practice.ui;

import android.view.View;

import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;

class TopicStepClickListener implements View.OnClickListener {
    final PracticeFragment fragment;
    final ShowcaseView showcase;
    final ShowcaseSequence sequence;

    TopicStepClickListener(PracticeFragment fragment, ShowcaseView showcase, ShowcaseSequence sequence) {
        this.fragment = fragment;
        this.showcase = showcase;
        this.sequence = sequence;
    }

    @Override
    public void onClick(View view) {
        showcase.setDismissListener(null);
        fragment.tutorialSkipped = true;
        sequence.next();
        fragment.mainHost.hideOverlay();
    }
}
