package practice.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseListener;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;

/**
 * First step of the second tutorial part. Its button detaches the step's dismiss listener, marks
 * the tutorial skipped, advances the sequence and notifies the host.
 */
class FlaggedStepListener implements ShowcaseListener {
    final PracticeFragment fragment;
    final ShowcaseSequence sequence;

    FlaggedStepListener(PracticeFragment fragment, ShowcaseSequence sequence) {
        this.fragment = fragment;
        this.sequence = sequence;
    }

    @Override
    public void onInflate(ShowcaseView showcaseView, View root) {
        TextView description = (TextView) root.findViewById(R.id.story_description);
        description.setText("Questions you flag are stored in this section. You can revise them at any time (e.g. 30 minutes before your actual exam)!");
        Button nextButton = (Button) root.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detached before advancing, so this step's own dismissal does not also trigger
                // its dismiss listener.
                showcaseView.setDismissListener(null);
                fragment.tutorialSkipped = true;
                sequence.next();
                fragment.mainHost.hideOverlay();
            }
        });
    }
}
