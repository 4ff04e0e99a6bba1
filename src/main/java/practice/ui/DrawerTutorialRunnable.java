/*
 * Builds and shows the drawer part of the Practice tutorial. It reaches the drawer's RecyclerView
 * through reflection on the host's NavigationView, finds the bound rows whose label text matches
 * four string resources, and chains one showcase step per row in a single ShowcaseSequence.
 * PracticeFragment posts it 700 ms after the user taps the toolbar's navigation button during the
 * tutorial. Each step is also added to the fragment's showcaseSteps so dismissShowcases can hide
 * it. The skip buttons and the final step's callback write the fragment's tutorialSkipped,
 * secondPartRunning and overlay state directly, and a step whose row was not found is still added,
 * only without a target.
 */
package practice.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseCallback;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseShape;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseListener;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;
import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;

/**
 * Runs on the main thread from the Handler PracticeFragment posts it to. It holds only the
 * fragment and reads the host, resources and activity from it when run() executes, so the fragment
 * must still be attached then; Fragment.getResources throws when it is not.
 */
class DrawerTutorialRunnable implements Runnable {
    /**
     * Package-private so the click listener classes can reach mainHost and tutorialSkipped through
     * this runnable.
     */
    final PracticeFragment fragment;

    DrawerTutorialRunnable(PracticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // One sequence is shared by all four steps and captured by every skip button below, so
        // each button advances this same chain.
        final ShowcaseSequence sequence = new ShowcaseSequence();
        NavigationView navigationView = fragment.practiceHost.getNavigationView();
        // Stays null if neither field name below exists, and the menu lookup that follows reads
        // from it.
        NavigationMenuPresenter presenter = null;

        Field presenterField = null;
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses, so a
            // subclass of NavigationView returned by the host fails both lookups. The two names
            // are tried in order, the second only after the first throws.
            presenterField
                    = navigationView.getClass().getDeclaredField("presenter");
            presenterField.setAccessible(true);
            presenter = (NavigationMenuPresenter) presenterField.get(navigationView);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                presenterField
                        = navigationView.getClass().getDeclaredField("mPresenter");
                presenterField.setAccessible(true);
                presenter = (NavigationMenuPresenter) presenterField.get(navigationView);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        NavigationMenuView menuView = null;
        try {
            // Same two-name lookup one level down: the presenter's private menu view is the
            // RecyclerView whose rows are scanned below.
            Field itemsField = presenter.getClass()
                    .getDeclaredField("menuView");
            itemsField.setAccessible(true);
            menuView = (NavigationMenuView) itemsField.get(presenter);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Field itemsField = presenter.getClass()
                        .getDeclaredField("mMenuView");
                itemsField.setAccessible(true);
                menuView = (NavigationMenuView) itemsField.get(presenter);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Get the Personal Trainer holder.
        RecyclerView.ViewHolder personalTrainerHolder = null;
        // Get the Mock Test holder.
        RecyclerView.ViewHolder mockTestHolder = null;
        // Get the Highway Code holder.
        RecyclerView.ViewHolder highwayCodeHolder = null;
        // Get the Full Version holder.
        RecyclerView.ViewHolder fullVersionHolder = null;

        // Reused for every position; after the loop it holds null, since null is what ends the
        // scan.
        RecyclerView.ViewHolder holder = null;

        // Rows are matched by their visible label with TextUtils.equals, which is case-sensitive,
        // so these strings must equal the shown text exactly or the row gets no target.
        String trainerLabel = fragment.getResources().getString(R.string.personal_trainer);
        String mockLabel = fragment.getResources().getString(R.string.mock_test);
        String highwayLabel = fragment.getResources().getString(
                R.string.title_activity_highway_code_questions);
        String fullLabel = fragment.getResources().getString(
                R.string.title_activity_full_version);
        String currentLabel;
        // There is no upper bound: the scan ends at the first position with no bound view holder.
        // findViewHolderForAdapterPosition returns null for off-screen or past-the-end positions,
        // so rows after a gap are never examined. With rows bound at 0 to 4, position 5 returns
        // null and the loop stops after six lookups.
        for (int i = 0; ; i++) {
            holder = menuView.findViewHolderForAdapterPosition(i);
            if (holder != null
                    && holder.itemView != null) {
                View labelView = holder.itemView.findViewById(R.id.name);
                if (labelView != null) {
                    currentLabel = ((TextView) labelView).getText().toString();
                    // Each label maps to one holder variable; if two rows carry the same label,
                    // the later row wins.
                    if (TextUtils.equals(currentLabel, trainerLabel)) {
                        personalTrainerHolder = holder;
                    } else if (TextUtils.equals(currentLabel, mockLabel)) {
                        mockTestHolder = holder;
                    } else if (TextUtils.equals(currentLabel, highwayLabel)) {
                        highwayCodeHolder = holder;
                    } else if (TextUtils.equals(currentLabel, fullLabel)) {
                        fullVersionHolder = holder;
                    }
                }
            }
            if (holder == null) {
                break;
            }
        }

        // Each of the first three steps inflates the same layout and differs only in its text, its
        // button listener and its target.
        ShowcaseView.Builder trainerBuilder = new ShowcaseView.Builder(fragment.getActivity())
                .setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                    @Override
                    public void onViewInflated(final ShowcaseView showcaseView, View root) {
                        TextView description = (TextView) root.findViewById(R.id.showcase_title);
                        // The text is set in code rather than from resources, so changing it means
                        // editing these literals.
                        description.setText("Personal Trainer is almost identical to " +
                                "Practice mode. The only difference is that you don't " +
                                "need to select topics - our intelligent algorithm does all the work for you " +
                                new String(Character.toChars(0x1F609))
                        );
                        Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The step's dismiss listener is cleared before next() runs.
                                // tutorialSkipped is written out by onSaveInstanceState, so a
                                // recreated fragment does not start the tutorial again.
                                showcaseView.setDismissListener(null);
                                fragment.tutorialSkipped = true;
                                sequence.next();
                                fragment.mainHost.hideOverlay();
                            }
                        });
                    }
                }).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setShape(ShowcaseShape.ROUNDED_RECTANGLE).setFullWidth().setDismissOnTouch(true);
        // Without a matching row the builder gets no target, but the step is still built and
        // added, so the sequence always holds four steps.
        if (personalTrainerHolder != null) {
            trainerBuilder.setTarget(personalTrainerHolder.itemView);
        }
        ShowcaseView trainerView = trainerBuilder.build();
        sequence.add(trainerView);
        // Also recorded in the fragment, so PracticeFragment.dismissShowcases can hide this step
        // even partway through the sequence.
        fragment.showcaseSteps.add(trainerView);

        ShowcaseView.Builder mockBuilder = new ShowcaseView.Builder(fragment.getActivity())
                .setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                    @Override
                    public void onViewInflated(final ShowcaseView showcaseView, View root) {
                        TextView description = (TextView) root.findViewById(R.id.showcase_title);
                        description.setText("Mock Test mimicks the actual DVSA exam and lets " +
                                "you evaluate your readiness for the test. " +
                                "It contains the same amount of questions and the same time limit as the actual test"
                        );
                        Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showcaseView.setDismissListener(null);
                                fragment.tutorialSkipped = true;
                                sequence.next();
                                fragment.mainHost.hideOverlay();
                            }
                        });
                    }
                }).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setShape(ShowcaseShape.ROUNDED_RECTANGLE).setFullWidth().setDismissOnTouch(true);
        if (mockTestHolder != null) {
            mockBuilder.setTarget(mockTestHolder.itemView);
        }
        ShowcaseView mockView = mockBuilder.build();
        sequence.add(mockView);
        fragment.showcaseSteps.add(mockView);

        ShowcaseView.Builder highwayBuilder = new ShowcaseView.Builder(fragment.getActivity())
                .setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                    @Override
                    public void onViewInflated(final ShowcaseView showcaseView, View root) {
                        TextView description = (TextView) root.findViewById(R.id.showcase_title);
                        description.setText("Highway Code is bundled as a stand-alone free " +
                                "app. It contains many great features and we highly recommend " +
                                "you downloading it!"
                        );
                        Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                        // Same effect as the inline listeners above, in a named class that reaches
                        // the fragment through this runnable.
                        nextButton.setOnClickListener(new HighwayCodeClickListener(
                                DrawerTutorialRunnable.this, showcaseView, sequence));
                    }
                }).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setShape(ShowcaseShape.ROUNDED_RECTANGLE).setFullWidth().setDismissOnTouch(true);
        if (highwayCodeHolder != null) {
            highwayBuilder.setTarget(highwayCodeHolder.itemView);
        }
        ShowcaseView highwayView = highwayBuilder.build();
        sequence.add(highwayView);
        fragment.showcaseSteps.add(highwayView);

        // The last step sits at the top, unlike the three before it, and is the only one with a
        // callback. Its content is chosen below, once it is known whether the full-version row was
        // found.
        ShowcaseView.Builder fullBuilder = new ShowcaseView.Builder(fragment.getActivity())
                .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .setShape(ShowcaseShape.ROUNDED_RECTANGLE).setFullWidth().setDismissOnTouch(true)
                .setCallback(new ShowcaseCallback() {
                    // Clears both tutorial flags and removes the overlay. The skip buttons earlier
                    // in this sequence set tutorialSkipped but leave secondPartRunning as it was.
                    @Override
                    public void onDismissed(String configId) {
                        // The last step marks the tutorial as completed.
                        fragment.secondPartRunning = false;
                        fragment.tutorialSkipped = true;
                        fragment.mainHost.hideOverlay();
                    }

                    // Skipping the last step changes no fragment state; only onDismissed clears
                    // the flags.
                    @Override
                    public void onSkipped(String configId) {
                        // Do nothing.
                    }
                });

        // With the full-version row found, the step targets that row and points to it. Without it,
        // the step has no target and its text asks for a review instead; the two button classes
        // have the same body.
        if (fullVersionHolder != null) {
            fullBuilder.setTarget(fullVersionHolder.itemView);
            fullBuilder.setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                @Override
                public void onViewInflated(final ShowcaseView showcaseView, View root) {
                    TextView description = (TextView) root.findViewById(R.id.showcase_title);
                    description.setText("That's it! You are now good to go " + new String(Character.toChars(0x1F44F)) + "\n\n" +
                            "Don't forget to check what our Full Version has to offer!\n\n" +
                            "Good luck on your test " + new String(Character.toChars(0x1F44D)));
                    Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                    nextButton.setOnClickListener(new FullVersionClickListener(
                            DrawerTutorialRunnable.this, showcaseView, sequence));
                }
            });
        } else {
            fullBuilder.setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                @Override
                public void onViewInflated(final ShowcaseView showcaseView, View root) {
                    TextView description = (TextView) root.findViewById(R.id.showcase_title);
                    description.setText("That's it! You are now good to go " + new String(Character.toChars(0x1F44F)) + "\n\n" +
                            "If you enjoy our App please don't forget to leave us a review on Google Play " +
                            new String(Character.toChars(0x1F609)));
                    Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                    nextButton.setOnClickListener(new ReviewClickListener(
                            DrawerTutorialRunnable.this, showcaseView, sequence));
                }
            });
        }
        ShowcaseView fullView = fullBuilder.build();
        sequence.add(fullView);
        fragment.showcaseSteps.add(fullView);

        // Called only after all four steps are added, so the whole chain exists before its first
        // step appears.
        sequence.show();
    }
}
