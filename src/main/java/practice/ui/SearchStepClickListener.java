/*
 * Click handler for the toolbar-menu step that startShowcase builds. It holds the fragment
 * directly, clears the step's dismiss listener, sets tutorialSkipped, advances the sequence and
 * hides the overlay, and the skip survives recreation through onSaveInstanceState.
 */
package practice.ui;

import android.view.View;

import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;

class SearchStepClickListener implements View.OnClickListener {
    final PracticeFragment fragment;
    final ShowcaseView showcase;
    final ShowcaseSequence sequence;

    SearchStepClickListener(PracticeFragment fragment, ShowcaseView showcase, ShowcaseSequence sequence) {
        this.fragment = fragment;
        this.showcase = showcase;
        this.sequence = sequence;
    }

    @Override
    public void onClick(View v) {
        showcase.setDismissListener(null);
        fragment.tutorialSkipped = true;
        sequence.next();
        fragment.mainHost.hideOverlay();
    }
}
