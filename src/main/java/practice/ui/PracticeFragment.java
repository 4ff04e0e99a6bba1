/*
 * Shows the Practice start screen, a list of a flagged-questions header and topic rows from
 * TheoryDatabase where the user selects rows and starts a test, plus a two-part tutorial built
 * from ShowcaseView steps. The adapter is rebuilt in onStart and on every FirestoreSync report,
 * and selections and tutorial flags survive recreation through onSaveInstanceState. The first part
 * runs when newInstance got tutorialMode true and ends by opening TestOptionsActivity. The second
 * part runs when the stored stage preference or the saved secondPartRunning flag asks for it, and
 * continues into DrawerTutorialRunnable. The host activity must implement both ActivityCallbacks
 * and PracticeHost.
 */
package practice.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.RecyclerItemClickSupport;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseCallback;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseListener;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseShape;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;
import com.lanrizo.theorytest.practice.PracticeAdapter;
import com.lanrizo.theorytest.practice.PracticeSettingsActivity;
import com.lanrizo.theorytest.practice.TestOptionsActivity;
import com.lanrizo.theorytest.questions.QuestionsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;

import app.billing.AppSettingsStore;
import app.billing.FirestoreSync;
import app.database.TheoryDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import practiceitems.GroupHeader;
import app.category.PrimaryCategory;

import main.ActivityCallbacks;

public class PracticeFragment extends Fragment {
    /**
     * Both hosts are the attached activity, set in onAttach and nulled in onDetach, so callbacks
     * that fire after detach find them null.
     */
    ActivityCallbacks mainHost;
    PracticeHost practiceHost;
    /**
     * True from the start of the first tutorial part until its start-test step is tapped or
     * dismissShowcases runs; isTutorialActive reports it.
     */
    private boolean menuTutorialActive = false;
    /**
     * Package-private so DrawerTutorialRunnable's final step can clear it. It is saved and
     * restored with the instance state so a recreated fragment resumes the second part.
     */
    boolean secondPartRunning = false;
    private RecyclerView recyclerView;
    private PracticeAdapter adapter;
    private SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    private boolean analyticsEnabled;
    /**
     * Read from prefs in onCreateView and passed to loadPrimaryCategories to choose which category
     * set the list shows.
     */
    private boolean primaryCategoriesChosen;
    /**
     * Filled only from saved instance state; setupAdapter reapplies it to each new adapter.
     */
    private long[] selectedGroupIds;
    private TheoryDatabase database;
    /**
     * Guards the layout listeners in onCreateView: layout changes fire many times, but a tutorial
     * part may start only once per fragment instance.
     */
    private boolean layoutTutorialStarted;
    /**
     * Set by every skip button and at the end of each part. When it is restored as true,
     * onCreateView skips both tutorial branches.
     */
    boolean tutorialSkipped = false;
    /**
     * Raw list of every ShowcaseView built here or by DrawerTutorialRunnable. It is never cleared,
     * so dismissShowcases hides all of them, including steps already gone.
     */
    List showcaseSteps = new ArrayList();
    private AppSettingsStore preferences;
    /**
     * Replaced by each fetchRemoteData call; onStop stops only the instance held here.
     */
    private FirestoreSync firestoreSync;

    /**
     * Fragments need a public no-argument constructor for recreation; create through newInstance
     * so the arguments onCreateView reads are present.
     */
    public PracticeFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mainHost.setToolbarTitle("Practice", false);
        // analytics is non-null only when analyticsEnabled was true in onCreateView, so this guard
        // also keeps setCurrentScreen off a null reference.
        if (analyticsEnabled) {
            analytics.setCurrentScreen(getActivity(), "Practice Start", PracticeFragment.class.getSimpleName());
        }
        AppHelpers.logMessage(getActivity(), "Practice Start");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = new AppSettingsStore(context.getApplicationContext());
        // The casts throw ClassCastException if the activity lacks either interface; a context
        // that is not an activity leaves both hosts null.
        if (context instanceof android.app.Activity) {
            mainHost = (ActivityCallbacks) context;
            practiceHost = (PracticeHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHost = null;
        practiceHost = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called, where this screen hides every item except
        // settings.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_practice, container, false);

        // Get a tracker instance.
        prefs = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // analytics stays null when this is false, and its only use checks the flag first.
        analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);
        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(getActivity());
        }

        // Check if alternative primary categories are used.
        primaryCategoriesChosen = prefs.getBoolean("are_primary_categories_chosen", true);

        database = TheoryDatabase.getInstance(requireContext());

        // getArguments() is null unless the fragment came from newInstance, which always sets this
        // key.
        final boolean tutorialMode = getArguments().getBoolean("tutorial_mode");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Restored before onStart runs setupAdapter, which applies it to the new adapter.
        if (savedInstanceState != null) {
            selectedGroupIds = savedInstanceState.getLongArray("selected_group_headers");
        }

        final FrameLayout startTestContainer = (FrameLayout) rootView.findViewById(R.id.button_start_test);
        ActivityHelper.applyInsets(startTestContainer);
        // With one or more rows selected, the ids go to TestOptionsActivity under request code 12,
        // whose result onActivityResult checks. With none, the quick-test dialog offers a test
        // over all unlocked topics.
        startTestContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent;
                List<Long> primaryCategoryIds = adapter.getSelectedIds();
                if (primaryCategoryIds != null
                        && !primaryCategoryIds.isEmpty()) {
                    // Get an array of selected group header IDs.
                    long[] groupIds = new long[primaryCategoryIds.size()];
                    // Unboxes the List<Long> into the long[] the intent factory takes; a selection
                    // of [4, 9] becomes {4, 9}.
                    for (int i = 0; i < primaryCategoryIds.size(); i++) {
                        groupIds[i] = primaryCategoryIds.get(i);
                    }
                    intent = TestOptionsActivity.createIntent(getActivity(), groupIds, false);
                    startActivityForResult(intent, 12);
                } else {
                    AlertDialog dialog = buildQuickTestDialog();
                    dialog.show();
                }
            }
        });

        // Restored before the tutorial decision below, so a fragment recreated after the user
        // skipped or finished does not restart either part.
        if (savedInstanceState != null) {
            tutorialSkipped = savedInstanceState.getBoolean("tutorial_skipped_or_completed");
            secondPartRunning = savedInstanceState.getBoolean("tutorial_second_part_is_running");
        }

        // The second part takes precedence: a running or requested second part is resumed even
        // when tutorialMode is also set.
        if (!tutorialSkipped) {
            String stage = prefs.getString("tutorial_mode", null);
            // This class only reads and removes the stage preference. It is removed with commit(),
            // a synchronous write, so the onStart that follows no longer sees it and takes its
            // plain setupAdapter path.
            if (secondPartRunning
                    || TextUtils.equals(stage, "practice_tutorial_second_part")) {
                secondPartRunning = true;
                prefs.edit().remove("tutorial_mode").commit();
                // startShowcase looks up laid-out rows, so it waits for the list's first layout.
                // The listener stays registered, and later layouts return early through
                // layoutTutorialStarted.
                recyclerView.addOnLayoutChangeListener(
                        new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right,
                                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (layoutTutorialStarted) {
                                    return;
                                }
                                layoutTutorialStarted = true;
                                startShowcase();
                            }
                        }
                );
                // Returns before the first-part branch, with the same root view as the final
                // return.
                return rootView;
            } else if (tutorialMode) {
                // The first part also starts on the list's first layout, since its steps are
                // measured against on-screen views.
                recyclerView.addOnLayoutChangeListener(
                        new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right,
                                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (layoutTutorialStarted) {
                                    return;
                                }
                                layoutTutorialStarted = true;
                                menuTutorialActive = true;
                                 // The overlay stays up until a skip button or the start-test step
                                 // hides it.
                                 mainHost.showOverlay();

                                // The sequence holds only the welcome step and the Practice step.
                                // The topic step and the start-test step are shown outside it,
                                // from the Practice step's onDismissed.
                                final ShowcaseSequence sequence = new ShowcaseSequence();

                                // Both sequence steps target the toolbar; only their text and
                                // button handling differ.
                                ShowcaseView welcomeView = new ShowcaseView.Builder(getActivity())
                                        .setTarget(mainHost.getToolbar())
                                        .setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                                            @Override
                                            public void onViewInflated(final ShowcaseView showcaseView, View root) {
                                                TextView description = (TextView) root.findViewById(R.id.showcase_title);
                                                description.setText("Welcome! We'd like to quickly guide you through our app " + new String(Character.toChars(0x1F609)));
                                                Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                                                nextButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Unlike the later steps, this skip button leaves
                                                        // the step's dismiss listener in place before
                                                        // calling next().
                                                        tutorialSkipped = true;
                                                        sequence.next();
                                                        mainHost.hideOverlay();
                                                    }
                                                });
                                            }
                                        })
                                        .setFullWidth().setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                                        .setDismissOnTouch(true)
                                        .build();
                                sequence.add(welcomeView);
                                showcaseSteps.add(welcomeView);

                                // Its onDismissed callback continues the tutorial outside the
                                // sequence, so replacing the callback cuts the link to the topic
                                // step.
                                ShowcaseView mainShowcase = new ShowcaseView.Builder(getActivity())
                                        .setTarget(mainHost.getToolbar())
                                        .setContent(R.layout.fancy_showcase_welcome_view,
                                                new ShowcaseListener() {
                                                    @Override
                                                    public void onViewInflated(final ShowcaseView showcaseView,
                                                                          View root) {
                                                        TextView description = (TextView) root.findViewById(R.id.showcase_title);
                                                        description.setText("In Practice mode you can target specific topics. We'll show you how to do it");
                                                        Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                                                        nextButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                showcaseView.setDismissListener(null);
                                                                tutorialSkipped = true;
                                                                sequence.next();
                                                                mainHost.hideOverlay();
                                                            }
                                                        });
                                                    }
                                                })
                                        .setFullWidth().setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                                        .setDismissOnTouch(true).setCallback(new ShowcaseCallback() {
                                            @Override
                                            public void onDismissed(String configId) {
                                                // Stays -1 if no row has type 1 or 2; the cast below
                                                // takes the found row to be a PrimaryCategory.
                                                int position = -1;
                                                // Loop through items to find the first topic.
                                                for (int i = 0; i < adapter.getItemCount(); i++) {
                                                    int itemViewType = adapter.getItemViewType(i);
                                                    // View types 1 and 2 are the row types this class
                                                    // treats as topics; type 0 is looked up as the
                                                    // flagged header in startShowcase.
                                                    if (itemViewType == 2 || itemViewType == 1) {
                                                        position = i;
                                                        break;
                                                    }
                                                }

                                                // A holder exists only for a row that is currently
                                                // bound, so the first topic must be on screen when
                                                // the Practice step is dismissed.
                                                final RecyclerView.ViewHolder topicHolder
                                                        = recyclerView.findViewHolderForAdapterPosition(position);
                                                final PrimaryCategory pc
                                                        = (PrimaryCategory) adapter.getItem(position);

                                                // Only this step sets setBlockTouches(false); its
                                                // own touch listener below checks where the finger
                                                // lifts.
                                                final ShowcaseView topicShowcaseView = new ShowcaseView.Builder(getActivity())
                                                        .setTarget(topicHolder.itemView)
                                                        .setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                                                            @Override
                                                            public void onViewInflated(final ShowcaseView showcaseView, View root) {
                                                                TextView description = (TextView) root.findViewById(R.id.showcase_title);
                                                                description.setText("Tap this topic to select it");
                                                                Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                                                                nextButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // This skip button hides the step directly, since
                                                                        // the step belongs to no sequence.
                                                                        tutorialSkipped = true;
                                                                        showcaseView.hide();
                                                                        mainHost.hideOverlay();
                                                                    }
                                                                });
                                                            }
                                                        })
                                                        .setShape(ShowcaseShape.ROUNDED_RECTANGLE).setDismissOnTouch(true).setBlockTouches(false).build();
                                                showcaseSteps.add(topicShowcaseView);
                                                // Bounds are captured once, in screen pixels, when
                                                // the step is built. A row at (0, 400) that is 1080
                                                // wide and 150 high gives left 0, top 400, right
                                                // 1080 and bottom 550, and later scrolling does not
                                                // move them.
                                                int[] coordinates2 = new int[2];
                                                topicHolder.itemView.getLocationOnScreen(coordinates2);
                                                final int left = coordinates2[0];
                                                final int top = coordinates2[1];
                                                final int right = left + topicHolder.itemView.getWidth();
                                                final int bottom = top + topicHolder.itemView.getHeight();

                                                topicShowcaseView.setOnTouchListener(new View.OnTouchListener() {
                                                    @Override
                                                    public boolean onTouch(View v, MotionEvent event) {
                                                        // Every event is reported as consumed, whether or
                                                        // not it lands on the row; only ACTION_UP is
                                                        // examined.
                                                        boolean eventConsumed = true;
                                                        switch (event.getAction()) {
                                                            case MotionEvent.ACTION_UP:
                                                                float rawX = event.getRawX();
                                                                float rawY = event.getRawY();
                                                                // rawX and rawY are screen coordinates, matching
                                                                // getLocationOnScreen. With the bounds above, a lift
                                                                // at (500, 480) counts and one at (500, 600) does
                                                                // not.
                                                                if (rawX >= left && rawX <= right
                                                                        && rawY <= bottom && rawY >= top) {
                                                                    // Removing the listener makes the tap one-shot, so
                                                                    // the delayed steps below are scheduled only once.
                                                                    topicShowcaseView.setOnTouchListener(null);
                                                                    List<Long> pcIdList = adapter.getSelectedIds();
                                                                    // If a selection already exists, the list returned
                                                                    // by getSelectedIds is replaced in place by this
                                                                    // single topic index, with no click. If there is
                                                                    // none, performClick goes through setupAdapter's
                                                                    // item listener, which selects the row unless it is
                                                                    // locked.
                                                                    if (pcIdList != null && !pcIdList.isEmpty()) {
                                                                        pcIdList.clear();
                                                                        pcIdList.add(pc.getTopicIndex());
                                                                    } else {
                                                                        topicHolder.itemView.performClick();
                                                                    }
                                                                    // Two chained delays on the main looper: the topic
                                                                    // step hides 1000 ms after the tap, and the
                                                                    // start-test step appears 700 ms after that, 1700 ms
                                                                    // in all.
                                                                    final Handler handler = new Handler(Looper.getMainLooper());
                                                                    handler.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            topicShowcaseView.hide();
                                                                            handler.postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // The fragment may have been detached, or the activity
                                                                                    // may have started finishing, during the two delays.
                                                                                    // Building a ShowcaseView on it then is skipped.
                                                                                    if (getActivity() == null || getActivity().isFinishing()) {
                                                                                        return;
                                                                                    }
                                                                                    // Targets the same start-test container whose click
                                                                                    // listener onCreateView set.
                                                                                    final ShowcaseView testStartView = new ShowcaseView.Builder(getActivity())
                                                                                            .setTarget(startTestContainer)
                                                                                            .setContent(2131492970, new ShowcaseListener() {
                                                                                                @Override
                                                                                                public void onViewInflated(final ShowcaseView showcaseView, View root) {
                                                                                                    TextView description = (TextView) root.findViewById(R.id.showcase_title);
                                                                                                    description.setText("Now tap the Next button");
                                                                                                    Button button = (Button) root.findViewById(R.id.skip_tutorial_button);
                                                                                                    // Sets the button's top padding to the text_margin
                                                                                                    // dimension and keeps its other three paddings.
                                                                                                    button.setPadding(button.getPaddingLeft(), (int) getResources().getDimension(R.dimen.text_margin), button.getPaddingRight(), button.getPaddingBottom());
                                                                                                    button.setOnClickListener(new View.OnClickListener() {
                                                                                                        @Override
                                                                                                        public void onClick(View v) {
                                                                                                            tutorialSkipped = true;
                                                                                                            showcaseView.hide();
                                                                                                            mainHost.hideOverlay();
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            })
                                                                                            .setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                                                                                            .setDismissOnTouch(true)
                                                                                            .build();
                                                                                    showcaseSteps.add(testStartView);

                                                                                    // The same one-time bounds capture as for the topic
                                                                                    // row, taken for the start-test container.
                                                                                    int[] coordinates = new int[2];
                                                                                    startTestContainer.getLocationOnScreen(coordinates);
                                                                                    final int left2 = coordinates[0];
                                                                                    final int top2 = coordinates[1];
                                                                                    final int right2 = left2 + startTestContainer.getWidth();
                                                                                    final int bottom2 = top2 + startTestContainer.getHeight();

                                                                                    testStartView.setOnTouchListener(new View.OnTouchListener() {
                                                                                        @Override
                                                                                        public boolean onTouch(View v, MotionEvent event) {
                                                                                            boolean eventConsumed = true;
                                                                                            switch (event.getAction()) {
                                                                                                case MotionEvent.ACTION_UP:
                                                                                                    float rawX = event.getRawX();
                                                                                                    float rawY = event.getRawY();
                                                                                                    // A lift inside the container ends the first part:
                                                                                                    // the step hides, the flags and overlay are cleared,
                                                                                                    // and the test options are opened from here.
                                                                                                    if (rawX >= left2 && rawX <= right2
                                                                                                            && rawY <= bottom2 && rawY >= top2) {
                                                                                                        testStartView.setOnTouchListener(null);
                                                                                                        testStartView.hide();
                                                                                                        // Update tutorial flags.
                                                                                                        menuTutorialActive = false;
                                                                                                        tutorialSkipped = true;
                                                                                                        mainHost.hideOverlay();
                                                                                                        List<Long> pcIdList = adapter.getSelectedIds();
                                                                                                        long[] groupIds;
                                                                                                        // Uses the current selection if there is one,
                                                                                                        // otherwise the topic from the previous step. A
                                                                                                        // selection of [7] gives {7}; an empty selection
                                                                                                        // with topic index 3 gives {3}.
                                                                                                        if (pcIdList != null && !pcIdList.isEmpty()) {
                                                                                                            groupIds = new long[pcIdList.size()];
                                                                                                            for (int i = 0; i < pcIdList.size(); i++) {
                                                                                                                groupIds[i] = pcIdList.get(i);
                                                                                                            }
                                                                                                        } else {
                                                                                                            groupIds = new long[]{pc.getTopicIndex()};
                                                                                                        }
                                                                                                        // The flag is true here but false from the regular
                                                                                                        // start button. startActivity is used rather than
                                                                                                        // startActivityForResult, so onActivityResult's
                                                                                                        // settings dialog never follows this launch.
                                                                                                        Intent intent = TestOptionsActivity.createIntent(
                                                                                                                                getActivity(), groupIds, true);
                                                                                                        startActivity(intent);
                                                                                                    }
                                                                                                    break;
                                                                                            }
                                                                                            return eventConsumed;
                                                                                        }
                                                                                    });
                                                                                    // Shown on its own, outside any sequence.
                                                                                    testStartView.show();
                                                                                }
                                                                            }, 700);
                                                                        }
                                                                    }, 1000);
                                                                }
                                                                break;
                                                        }
                                                        return eventConsumed;
                                                    }
                                                });
                                                topicShowcaseView.show();
                                            }
                                            @Override
                                            public void onSkipped(String tag) {
                                                // Do nothing
                                            }
                                        }).build();
                                // Only the welcome and Practice steps go into the sequence;
                                // sequence.show() starts the chain.
                                sequence.add(mainShowcase);
                                showcaseSteps.add(mainShowcase);
                                sequence.show();
                            }
                        }
                );
            }
        }

        return rootView;
    }

    /**
     * Rebuilds the whole list on each call, from onStart and from loadCallback, and replaces the
     * adapter with its selection state. Only selectedGroupIds, set from saved instance state, is
     * carried into the new adapter.
     */
    public void setupAdapter() {
        GroupHeader groupHeader = new GroupHeader(
                "Flagged questions", "ic_flag_official");
        // Captured once per build; the header's click handler below uses this value, not a fresh
        // count.
        final int flaggedCount = database.countFlaggedQuestions();
        groupHeader.setPickedQuestionCount(flaggedCount);

        List<PrimaryCategory> categories =
                database.loadPrimaryCategories(primaryCategoriesChosen);

        int launchesCount = prefs.getInt("launches_count", 0);
        boolean requestWasAnswered = prefs.getBoolean(
                "request_was_answered", false);
        boolean isTestOpen = prefs.getBoolean("test_was_opened", false);
        boolean showFeedbackRequest;

        // The feedback row needs all of these: no earlier answer, at least 5 launches, a test
        // opened once, and isPurchased true. With 7 launches, no answer and a test opened, the
        // result is isPurchased's; with 4 launches it is false at once.
        if (requestWasAnswered
                || launchesCount < 5
                || !isTestOpen) {
            showFeedbackRequest = false;
        } else {
            showFeedbackRequest = AppHelpers.isPurchased(database);
        }

        adapter = new PracticeAdapter(
                (AppCompatActivity) getActivity(), groupHeader, categories, showFeedbackRequest);

        if (selectedGroupIds != null
                && selectedGroupIds.length > 0) {
            List<Long> selectedIds = new ArrayList<>(selectedGroupIds.length);
            for (int i = 0; i < selectedGroupIds.length; i++) {
                selectedIds.add(selectedGroupIds[i]);
            }
            adapter.setSelectedIds(selectedIds);
        }
        recyclerView.setAdapter(adapter);

        // Registered again on each rebuild and reads the current adapter field; negative positions
        // are ignored.
        RecyclerItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new RecyclerItemClickSupport.ItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        if (position >= 0) {
                            Object item = adapter.getItem(position);
                            if (item instanceof GroupHeader) {
                                // Only toggle selection if there are flagged questions.
                                if (flaggedCount > 0) {
                                    adapter.toggleSelection(v, position);
                                }
                            } else if (item instanceof PrimaryCategory) {
                                PrimaryCategory category = (PrimaryCategory) item;
                                // Locked topics never join the selection; the host shows its
                                // upgrade prompt instead.
                                if (category.isLocked()) {
                                    practiceHost.showUpgradePrompt();
                                } else {
                                    adapter.toggleSelection(v, position);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 12 comes from both the start button and the quick-test dialog. Only result
        // code 108 leads to the settings dialog, and any other result is ignored.
        if (requestCode == 12
                && resultCode == 108) {
            AlertDialog dialog = buildSettingsDialog();
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(PracticeSettingsActivity.createIntent(getActivity()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the settings item stays visible on this screen, and the host's toolbar button is
        // hidden as well.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(true);
        menu.findItem(R.id.action_upgrade).setVisible(false);
        menu.findItem(R.id.action_feedback).setVisible(false);
        mainHost.setToolbarButtonVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, after onCreateView, so each start opens a new FirestoreSync whose
        // reports rebuild the adapter until onStop.
        fetchRemoteData();
        // When onCreateView's tutorial check ran, it already removed this preference. This branch
        // therefore handles starts where that check did not remove it, for example when
        // tutorialSkipped was restored as true. startShowcase then resets tutorialSkipped to
        // false.
        String stage = prefs.getString("tutorial_mode", null);
        if (TextUtils.equals(stage, "practice_tutorial_second_part")) {
            // setupAdapter runs before startShowcase, so the delayed row lookup finds an adapter.
            setupAdapter();
            prefs.edit().remove("tutorial_mode").commit();
            // If this instance already has a second part running, the preference is consumed
            // without starting another chain.
            if (secondPartRunning) {
                return;
            }
            secondPartRunning = true;
            startShowcase();
        } else {
            // Outside the second part, the host overlay is hidden on every start.
            mainHost.hideOverlay();
            setupAdapter();
        }
    }

    /**
     * Stops the listeners that onStart registered, so no sync rebuilds the adapter of a stopped
     * or detached fragment. The next onStart registers them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        firestoreSync.stopListeners();
    }

    /**
     * Offers to open PracticeSettingsActivity after a test returned result 108.
     */
    private AlertDialog buildSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alarm_title)
                .setMessage(R.string.alarm_message)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("Practice Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = PracticeSettingsActivity.createIntent(getActivity());
                                startActivity(intent);
                            }
                        });
        final AlertDialog dialog = builder.create();
        // Button colours are set in onShow because AlertDialog.getButton returns null until the
        // dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button negativeButton = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(AppHelpers.getThemeColor(getActivity()));

                Button positiveButton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                positiveButton.setTextColor(AppHelpers.getThemeColor(getActivity()));

            }
        });
        return dialog;
    }

    /**
     * Built fresh on each tap of the start button while nothing is selected.
     */
    private AlertDialog buildQuickTestDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(2131886443)
                .setMessage(2131886442)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("Quick test",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent;
                                        // Get an array of unlocked topic IDs, terminated by -1.
                                        List<Long> topicIndexes = database.getUnlockedTopicIndexes();
                                        // One slot longer than the list, for the end marker.
                                        // Unlocked [2, 5, 8] gives {2, 5, 8, -1}, and no unlocked
                                        // topics gives {-1}.
                                        long[] groupIds = new long[topicIndexes.size() + 1];

                                        for (int i = 0; i < topicIndexes.size(); i++) {
                                    groupIds[i] = topicIndexes.get(i);
                                }
                                groupIds[groupIds.length - 1] = -1;
                                        intent = QuestionsActivity.createIntent(getActivity(),
                                                groupIds, 0, 20, false);
                                // Uses request code 12, like the start button, so the same result
                                // check in onActivityResult applies.
                                startActivityForResult(intent, 12);
                                    }
                                }).create();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // adapter is null until the first setupAdapter, so a state save before onStart stores no
        // selection.
        if (adapter != null) {
            // Get a list of selected group header IDs.
            List<Long> selectedIds = adapter.getSelectedIds();
            // An empty selection is not written, so a restore leaves selectedGroupIds null and
            // setupAdapter skips it.
            if (selectedIds != null
                    && !selectedIds.isEmpty()) {
                // Get an array of selected group header IDs.
                long[] groupIds = new long[selectedIds.size()];
                for (int i = 0; i < selectedIds.size(); i++) {
                    groupIds[i] = selectedIds.get(i);
                }
                savedInstanceState.putLongArray("selected_group_headers", groupIds);
            }
        }
        // These are needed for tutorial.
        savedInstanceState.putBoolean("tutorial_skipped_or_completed",
                tutorialSkipped);
        savedInstanceState.putBoolean("tutorial_second_part_is_running",
                secondPartRunning);
    }

    /**
     * Ends every tutorial state at once and hides each recorded step, clearing its dismiss
     * listener first. tutorialSkipped set to true keeps a recreated view from restarting either
     * part.
     */
    public void dismissShowcases() {
        menuTutorialActive = false;
        secondPartRunning = false;
        tutorialSkipped = true;
        if (showcaseSteps != null
                && !showcaseSteps.isEmpty()) {
            // Unchecked cast from the raw list; every add to showcaseSteps passes a ShowcaseView.
            for (ShowcaseView showCase : (List<ShowcaseView>) showcaseSteps) {
                showCase.setDismissListener(null);
                showCase.hide();
            }
        }
    }

    /**
     * Creates a new FirestoreSync on each call. loadCallback rebuilds the adapter whenever it
     * reports, until onStop stops its listeners.
     */
    public void fetchRemoteData() {
        FirebaseFirestore firestore
                = FirebaseFirestore.getInstance();
        firestoreSync
                = new FirestoreSync(getContext(), firestore);
        firestoreSync.startListening(loadCallback);
    }

    /**
     * Resets tutorialSkipped, raises the overlay, and 300 ms later builds the four-step second
     * part from the current list and toolbar. adapter must already be set, and the flagged header
     * and first topic row must be bound, since their holders are read directly.
     */
    public void startShowcase() {
        tutorialSkipped = false;
        mainHost.showOverlay();
        // The steps are built 300 ms later on the content view's message queue, after the list has
        // had a chance to lay out its rows.
        getActivity().getWindow().findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                final ShowcaseSequence sequence = new ShowcaseSequence();
                final Handler handler = new Handler(Looper.getMainLooper());

                int flagsPosition = -1;
                // Loop through items to find the flagged questions header.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // View type 0 is taken as the flagged-questions header, which setupAdapter
                    // always passes to the adapter.
                    if (adapter.getItemViewType(i) == 0) {
                        flagsPosition = i;
                        break;
                    }
                }

                RecyclerView.ViewHolder flagsHolder
                        = recyclerView.findViewHolderForAdapterPosition(flagsPosition);

                // FlaggedStepListener supplies the text and the skip button for this step.
                ShowcaseView flaggedView = new ShowcaseView.Builder(getActivity())
                        .setTarget(flagsHolder.itemView)
                        .setContent(R.layout.fancy_showcase_welcome_view, new FlaggedStepListener(PracticeFragment.this, sequence))
                        .setFullWidth().setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                        .setDismissOnTouch(true)
                        .build();
                sequence.add(flaggedView);
                showcaseSteps.add(flaggedView);

                // The same first-topic search as in the first part's onDismissed.
                int pcPosition = -1;
                // Loop through items to find the first topic.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    int itemViewType = adapter.getItemViewType(i);
                    if (itemViewType == 2 || itemViewType == 1) {
                        pcPosition = i;
                        break;
                    }
                }

                RecyclerView.ViewHolder topicHolder
                        = recyclerView.findViewHolderForAdapterPosition(pcPosition);

                // Targets the progress view inside the topic row rather than the whole row.
                final ShowcaseView topicView = new ShowcaseView.Builder(getActivity())
                        .setTarget(topicHolder.itemView.findViewById(R.id.progress_view))
                        .setContent(2131492970, new ShowcaseListener() {
                            @Override
                            public void onViewInflated(final ShowcaseView showcaseView,
                                                  View root) {
                                TextView description = (TextView) root.findViewById(R.id.showcase_title);
                                description.setText("The diagram reaches 100% when you answer each question in a given topic correctly");
                                Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                                nextButton.setPadding(nextButton.getPaddingLeft(),
                                        (int) getResources().getDimension(R.dimen.text_margin),
                                        nextButton.getPaddingRight(),
                                        nextButton.getPaddingBottom());
                                nextButton.setOnClickListener(new TopicStepClickListener(
                                        PracticeFragment.this, showcaseView, sequence));
                            }
                        })
                        .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .setFullWidth().setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                        .setDismissOnTouch(true)
                        .build();
                sequence.add(topicView);
                showcaseSteps.add(topicView);

                // Get the toolbar's menu view via reflection.
                View menuView = null;
                try {
                    // The toolbar's field is read by name through reflection. getDeclaredField
                    // checks only the toolbar's exact class, and if the lookup fails this step is
                    // built with a null target.
                    Field buttonViewField = mainHost.getToolbar().getClass()
                            .getDeclaredField("mMenuView");
                    buttonViewField.setAccessible(true);
                    menuView = (View) buttonViewField.get(mainHost.getToolbar());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ShowcaseView searchView = new ShowcaseView.Builder(getActivity())
                        .setTarget(menuView)
                        .setContent(R.layout.fancy_showcase_welcome_view,
                                new ShowcaseListener() {
                                    @Override
                                    public void onViewInflated(ShowcaseView view, View root) {
                                        TextView description = (TextView) root.findViewById(R.id.showcase_title);
                                        description.setText("Search lets you find any question in the DVSA revision database");
                                        Button nextButton = (Button) root.findViewById(R.id.skip_tutorial_button);
                                        nextButton.setOnClickListener(new SearchStepClickListener(
                                                PracticeFragment.this, view, sequence));
                                    }
                                }
                        )
                        .setFullWidth().setShape(ShowcaseShape.CIRCLE)
                        .setDismissOnTouch(true)
                        .build();
                sequence.add(searchView);
                showcaseSteps.add(searchView);

                // Get a Drawer icon if any.
                ImageButton toggle = null;
                // The navigation button is read the same way. toggle is used below for bounds and
                // performClick, so the lookup must succeed.
                try {
                    Field buttonViewField = mainHost.getToolbar().getClass()
                            .getDeclaredField("mNavButtonView");
                    buttonViewField.setAccessible(true);
                    toggle = (ImageButton) buttonViewField.get(mainHost.getToolbar());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final ShowcaseView toggleView = new ShowcaseView.Builder(getActivity())
                        .setTarget(toggle)
                        .setContent(
                                R.layout.fancy_showcase_welcome_view,
                                new ShowcaseListener() {
                                    @Override
                                    public void onViewInflated(ShowcaseView showcaseView, View root) {
                                        TextView description = (TextView) root.findViewById(R.id.showcase_title);
                                        description.setText("Tap this button to open a menu");
                                        Button button = (Button) root.findViewById(R.id.skip_tutorial_button);
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showcaseView.setDismissListener(null);
                                                tutorialSkipped = true;
                                                sequence.next();
                                                mainHost.hideOverlay();
                                            }
                                        });
                                    }
                                })
                        .setShape(ShowcaseShape.CIRCLE)
                        .setDismissOnTouch(true)
                        .build();
                sequence.add(toggleView);
                showcaseSteps.add(toggleView);

                // Bounds of the navigation button in screen pixels, taken once here; a 144-pixel
                // button at (0, 72) spans x 0 to 144 and y 72 to 216.
                int[] coordinates = new int[2];
                toggle.getLocationOnScreen(coordinates);
                final int left = coordinates[0];
                final int top = coordinates[1];
                final int right = left + toggle.getWidth();
                final int bottom = top + toggle.getHeight();

                final ImageButton toggleRef = toggle;
                toggleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean eventConsumed = true;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                float rawX = event.getRawX();
                                float rawY = event.getRawY();
                                // A lift on the button hides this step, clicks the real button,
                                // and 700 ms later runs DrawerTutorialRunnable, which continues
                                // with the drawer rows; this sequence is not advanced here.
                                if (rawX >= left && rawX <= right
                                        && rawY <= bottom && rawY >= top) {
                                    toggleView.setOnTouchListener(null);
                                    toggleView.hide();
                                    toggleRef.performClick();
                                    handler.postDelayed(new DrawerTutorialRunnable(PracticeFragment.this), 700);
                                }
                                break;
                        }
                        return eventConsumed;
                    }
                });

                // Starts with the flagged step; the later steps follow through the sequence and
                // the skip buttons' next() calls.
                sequence.show();
            }
        }, 300);
    }

    /**
     * Implemented by the host activity, which onAttach casts to this interface.
     */
    public interface PracticeHost {
        NavigationView getNavigationView();
        void showUpgradePrompt();
    }

    /**
     * The only way the tutorial_mode argument that onCreateView reads gets set.
     */
    public static PracticeFragment newInstance(boolean tutorialMode) {

        Bundle args = new Bundle();
        args.putBoolean("tutorial_mode", tutorialMode);

        PracticeFragment fragment = new PracticeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * True while either tutorial part is marked as running.
     */
    public boolean isTutorialActive() {
        return menuTutorialActive || secondPartRunning;
    }

    /**
     * Initialised with the fragment, so each FirestoreSync that fetchRemoteData creates reports to
     * this same listener, and every report rebuilds the adapter.
     */
    public FirestoreSync.SyncListener loadCallback = new FirestoreSync.SyncListener() {
        @Override
        public void onSynced() {
            setupAdapter();
        }
    };
}
