/*
 * Shows the user's learning curve: answer logs grouped per question are read from the database in
 * onCreate, turned by refreshGraph into a time series of overall progress towards the chosen
 * streak goal, and passed to LearningCurveGraph for drawing. Progress at a moment is the sum of
 * every question's current run of correct answers, capped at the goal, divided by the number of
 * primary questions times the goal. When the span is long enough, the series is resampled into 24
 * buckets and fitted as a power law on log-log axes. The time at which that fit reaches full
 * progress is shown as a projected date. Choosing a new goal through GoalDialogFragment saves it
 * and redraws everything with the new cap.
 */
package com.lanrizo.theorytest.personaltrainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.database.AnswerRecord;
import app.database.TheoryDatabase;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class LearningCurveActivity extends androidx.appcompat.app.AppCompatActivity implements GoalDialogFragment.GoalListener {
    private Toolbar toolbar;
    /**
     * Parameters of the fit progress = fitIntercept * t^fitSlope, written by fitLearningCurve and
     * read straight after it in refreshGraph; fitIntercept holds 10 raised to the log-log
     * intercept, not the intercept itself.
     */
    private Double fitIntercept = 0.0, fitSlope = 0.0;
    private LearningCurveGraph graph;
    private TextView descriptionView;
    private TextView goalView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean analyticsEnabled;
    private TheoryDatabase database;
    // List of grouped AnswerRecords, one group per question.
    private List sessions;
    private long projectedTimeMillis = 0;
    /**
     * Streak length the user aims for, 1 to 10 as describeGoal accepts; it defaults to 2 when
     * nothing is stored and is handed to the goal dialog as its current choice.
     */
    private int personalTarget;
    private SharedPreferences sharedPref;

    @Override
    public void onGoalSelected(int value) {
        personalTarget = value;
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("personal_target", value);
        edit.apply();
        showGoal(value);
        refreshGraph(value);
    }


    /**
     * Least-squares straight line fit over the given (x, y) points.
     * Stores 10 raised to the intercept in fitIntercept and the slope in fitSlope.
     */
    private void fitLearningCurve(List points){

        // Expects Map.Entry<Double, Double> items of (log10 time, log10 progress); an empty list
        // gives 0/0 means, so both outputs become NaN.
        double sumX = 0;
        double sumY = 0;
        for (Object o : points) {
            Map.Entry pair = (Map.Entry) o;
            sumX += (Double) pair.getKey();
            sumY += (Double) pair.getValue();
        }
        double meanX = sumX / points.size();
        double meanY = sumY / points.size();

        double b0, b1;
        {
            double sumCovXY = 0.0;
            double sumSqDevX = 0.0;
            double xDeviation, yDeviation;
            // sum of square of deviations

            for (Object o : points) {
                Map.Entry pair = (Map.Entry) o;
                xDeviation = (Double) pair.getKey() - meanX;
                yDeviation = (Double) pair.getValue() - meanY;
                sumCovXY += xDeviation * yDeviation;
                sumSqDevX += Math.pow(xDeviation, 2);
            }
            // Slope is covariance over the variance of x. Example: points (0,0), (1,1), (2,2) have
            // means 1 and 1 and both sums equal 2, so the slope is 1, the intercept is 0 and
            // fitIntercept = 10^0 = 1. A single point makes both sums 0 and the slope NaN, which
            // refreshGraph checks before projecting.
            b1 = sumCovXY / sumSqDevX;
        }
        b0 = meanY - b1 * meanX;
        fitIntercept = Math.pow(10, b0);
        fitSlope = b1;
    }

    /**
     * Any value outside 1 to 10 throws, so callers must pass a goal that is already valid.
     */
    private String describeGoal(int goal) {
        switch (goal) {
            case 10:
                return "Ten times in a row";
            case 9:
                return "Nine times in a row";
            case 8:
                return "Eight times in a row";
            case 7:
                return "Seven times in a row";
            case 6:
                return "Six times in a row";
            case 5:
                return "Five times in a row";
            case 4:
                return "Four times in a row";
            case 3:
                return "Three times in a row";
            case 2:
                return "Two times in a row";
            case 1:
                return "One time";
            default:
                throw new RuntimeException("personalGoalValue is invalid");
        }
    }

    /**
     * Rebuilds the progress series for the given goal from the sessions loaded in onCreate and
     * pushes it into the graph with the peak progress and the time elapsed until now. Every
     * session must hold at least one record, since its first and last records are read without
     * checks.
     */
    private void refreshGraph(int newPersonalTarget) {
        // No results case
        if (sessions.size() <= 0) {
            TextView description = (TextView) findViewById(R.id.no_results);
            description.setVisibility(View.VISIBLE);
            findViewById(R.id.user_feedback_container).setVisibility(View.VISIBLE);
            // In this case the graph draws only its fixed 0–100% grid, and no series is set.
            graph.setNoResultsCase(true);
            return ;
        }

        int questionsInPrimaryCategories = database.countPrimaryQuestions();

        List answerHistory = new ArrayList<Map.Entry<Long, Double>>();
        // Epoch value in milliseconds.
        long earliestAnswerTimestamp = System.currentTimeMillis();
        // TreeMap<Long, Double> to store progress with the time since the earliest answer as key.
        TreeMap<Long, Double> pastAllAnswers = new TreeMap<>();
        // TreeMap<Timestamp, TreeMap<QuestionID, QuestionScore>>
        TreeMap<Long, TreeMap<String, Double>> sessionTimestampMap = new TreeMap<>();
        // hashMap to store last result entered for each question
        HashMap<String, Double> progressMap = new HashMap<>();
        long totalEntries;
        long latestAnswerTimestamp = 0;

        {
            // The most streak points possible. For example, 50 primary questions with a goal of 2
            // give 100, so one question at full streak counts as 2%.
            totalEntries = questionsInPrimaryCategories * newPersonalTarget;

            for (int i = 0; i < sessions.size(); i++) {
                List session = ((List) sessions.get(i));
                // TreeMap<Timestamp, QuestionScore> for this session
                TreeMap<Long, Double> sessionAnswers = new TreeMap<>();

                // If the timestamp of the first record is earlier than existing recorded minimum
                if (earliestAnswerTimestamp > ((AnswerRecord) session.get(0)).getTimestamp()) {
                    earliestAnswerTimestamp = ((AnswerRecord) session.get(0)).getTimestamp();
                }
                // The latest last-record timestamp is only used when no positive progress exists,
                // to place a single zero point at the end of the span.
                if (latestAnswerTimestamp < ((AnswerRecord) session.get(session.size() - 1)).getTimestamp()) {
                    latestAnswerTimestamp = ((AnswerRecord) session.get(session.size() - 1)).getTimestamp();
                }
                // The streak grows by one for each correct result up to the goal and drops to 0 on
                // a wrong one. With a goal of 2, the results correct, correct, correct, wrong,
                // correct give 1, 2, 2, 0, 1.
                double runningCorrect = 0;
                AnswerRecord record;
                for (int j = 0; j < session.size(); j++) {
                    record = ((AnswerRecord) session.get(j));
                    // Count correct answers in a row, capped at the personal target
                    if (record.getResult() > 0) {
                        if (runningCorrect < newPersonalTarget) {
                            if (runningCorrect < 0) {runningCorrect = 1;}
                            else {runningCorrect += 1;}
                            if (runningCorrect > newPersonalTarget) {
                                runningCorrect = newPersonalTarget;
                            }
                        }
                    } else {
                        runningCorrect = 0;
                    }
                    // Keyed by timestamp, so two records of one question in the same millisecond
                    // keep only the later streak.
                    sessionAnswers.put(record.getTimestamp(), runningCorrect);
                }
                // Each question seen gets a zero baseline here, so the progressMap lookups in the
                // next pass always find a value.
                progressMap.put(((AnswerRecord) session.get(0)).getQuestionId(), 0d);
                // iteration over sorted list
                for (Object o : sessionAnswers.entrySet()) {
                    Map.Entry pair = (Map.Entry) o;
                    Long timestamp = (Long) pair.getKey();
                    Double value = (Double) pair.getValue();
                    // Merges this question into one timeline for all questions, so answers from
                    // different questions at the same instant are applied together.
                    TreeMap<String, Double> state = sessionTimestampMap.get(timestamp);
                    if (state != null) {
                        state.put(((AnswerRecord) session.get(0)).getQuestionId(), value);
                    } else {
                        state = new TreeMap<>();
                        state.put(((AnswerRecord) session.get(0)).getQuestionId(), value);
                        sessionTimestampMap.put(timestamp, state);
                    }
                }
            }

            if (sessionTimestampMap.size() <= 0) {
                return;
            }

            // Running sum of every question's current streak, kept up to date by adding each
            // question's change in time order.
            double questionProgress = 0;
            double maxProgress = 0;

            for (Object o : sessionTimestampMap.entrySet()) {
                Map.Entry pair = (Map.Entry) o;
                long timestamp = (Long) pair.getKey();

                TreeMap<String, Double> values = (TreeMap<String, Double>) pair.getValue();
                for (Object o1 : values.entrySet()) {
                    Map.Entry innerPair = (Map.Entry) o1;
                    String rowId = (String) innerPair.getKey();
                    Double val = (Double) innerPair.getValue();
                    // Both branches add the change from the question's previous streak: a rise
                    // from 1 to 2 adds 1, and a wrong answer (0) removes whatever the question
                    // had.
                    if (val > 0) {
                        questionProgress += val - progressMap.get(rowId);
                        progressMap.put(rowId, val);
                    } else {
                        questionProgress -= progressMap.get(rowId);
                        progressMap.put(rowId, val);
                    }
                }
                // Only moments with positive progress become points, keyed by milliseconds since
                // the earliest answer; maxProgress keeps the peak fraction.
                double progress = questionProgress / totalEntries;
                if (progress > 0) {
                    pastAllAnswers.put(timestamp - earliestAnswerTimestamp, progress);
                    if (progress > maxProgress) {
                        maxProgress = progress;
                    }
                }
            }

            answerHistory = new ArrayList(pastAllAnswers.entrySet());
            long duration;
            // A span shorter than 24 ms (e.g. a single test, whose answers share one date) has
            // no buckets to resample into, so its points are drawn as they are.
            if (answerHistory.size() > 0
                && (Long) ((Map.Entry<Long, Double>) answerHistory.get(answerHistory.size() - 1)).getKey() / 24 > 0) {
                // Resample the history into buckets of 1/24 of the whole span,
                // interpolating over buckets that have no data.
                duration = (Long) ((Map.Entry<Long, Double>) answerHistory.get(answerHistory.size() - 1)).getKey() / 24;
                // Buckets are built downwards from the latest point, and the loop ends once a
                // bucket's lower bound falls more than half a bucket below zero. Example: a 2400
                // ms span gives 100 ms buckets and a margin of 50, so buckets run from (2300,
                // 2400] down to (0, 100], 24 in all, because the next lower bound of -100 fails
                // -100 + 50 >= 0.
                long margin = duration / 2;
                List<Map.Entry<Long, Double>> originalAnswerHistory = new ArrayList<>(answerHistory);
                answerHistory = new ArrayList();
                // j walks backwards through the original history.
                int j = originalAnswerHistory.size() - 1;
                // Start at the latest timestamp.
                long timestampInner = originalAnswerHistory.get(originalAnswerHistory.size() - 1).getKey();
                // "timestampOuter" is the lower bound of the current bucket, while
                // "timestampInner" is its upper bound.
                long timestampOuter = timestampInner - duration;
                // Value of the newest bucket filled so far, from which any interpolation towards
                // older data starts.
                double cursorValueTimesMaxProgress = 0;
                double valueDelta = 0;
                // days counts the buckets from the cursor to the next older entry;
                // originalCursorValue marks that j moved to a new entry, so the step must be
                // recomputed.
                int days = 1;
                boolean  originalCursorValue = true;
                boolean  notLastIteration = timestampOuter + margin >= 0;
                Map.Entry item;
                while (notLastIteration) {
                    item = (Map.Entry<Long, Double>) originalAnswerHistory.get(j);
                    // Entries above the bucket top share a bucket with a newer entry already
                    // taken, so they are skipped; each bucket keeps the value of its newest entry.
                    if ((Long) item.getKey() > timestampInner) {
                        if (j > 0) {
                            j--;
                            originalCursorValue = true;
                            continue;
                        } else {
                            break;
                        }
                    }
                    // The entry lies inside this bucket, so the bucket top takes its value, and
                    // both j and the bucket move one step older.
                    if ((Long) item.getKey() > timestampOuter) {
                        answerHistory.add(0, new AbstractMap.SimpleEntry<>(timestampInner, (Double) item.getValue()));
                        cursorValueTimesMaxProgress = (Double) item.getValue();
                        if (j > 0) {
                            j--;
                            originalCursorValue = true;
                            timestampInner = timestampOuter;
                            timestampOuter -= duration;
                            notLastIteration = timestampOuter + margin >= 0;
                            continue;
                        } else {
                            break;
                        }
                    }
                    // Empty bucket. Example: with cursor 0.3, bucket (2200, 2300] and an older
                    // entry at 2050 worth 0.1, the loop counts days = 3 and the step is -0.2/3.
                    // Tops 2300 and 2200 get about 0.233 and 0.167, then bucket (2000, 2100] takes
                    // 0.1 itself.
                    if (originalCursorValue) {
                        // Count the buckets between the cursor and the older entry
                        days = 1;
                        for (long tempOriginalTimestamp = timestampOuter; (Long) item.getKey() <= tempOriginalTimestamp; tempOriginalTimestamp -= duration) {
                            days++;
                        }
                        valueDelta = ((Double) item.getValue() - cursorValueTimesMaxProgress) / days;
                        originalCursorValue = false;
                    }
                    // No data in this bucket: interpolate linearly towards the older entry
                    cursorValueTimesMaxProgress += valueDelta;
                    answerHistory.add(0, new AbstractMap.SimpleEntry<>(timestampInner, cursorValueTimesMaxProgress));
                    timestampInner = timestampOuter;
                    timestampOuter -= duration;
                    notLastIteration = timestampOuter + margin >= 0;
                }
                // The log-log transform turns a power law into a straight line; bucket tops stay
                // above zero and values are positive, so both logs are finite.
                List<Map.Entry<Double, Double>> logAnswerHistory = new ArrayList<>();
                Map.Entry<Long, Double> currentEntry;
                for (int k = 0, end = answerHistory.size() - 1; k <= end; k++) {
                    currentEntry = (Map.Entry<Long, Double>) answerHistory.get(k);
                    double xItem = Math.log10(currentEntry.getKey());
                    double yItem = Math.log10(currentEntry.getValue());
                    logAnswerHistory.add(new AbstractMap.SimpleEntry<>(xItem, yItem));
                }
                ((Map.Entry<Long, Double>) answerHistory.get(answerHistory.size() - 1)).getValue().doubleValue();
                fitLearningCurve(logAnswerHistory);
                // A date projected for an earlier goal goes, in case this goal projects none.
                ((TextView) findViewById(R.id.goal_date)).setText("");
                if (!fitIntercept.isNaN() && !fitSlope.isNaN()) {
                    try {
                        // Time at which the fitted curve fitIntercept * t^fitSlope reaches 1.
                        projectedTimeMillis = (long) Math.pow(10, -Math.log10(fitIntercept) / fitSlope) + earliestAnswerTimestamp;
                        Date mDate = new Date(projectedTimeMillis);
                        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                        cal.setTimeInMillis(projectedTimeMillis);
                        int year = cal.get(Calendar.YEAR);
                        // A projection is shown up to the end of next year, counted from today.
                        if (year <= Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR) + 1) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                            String goalDateText = simpleDateFormat.format(mDate);
                            TextView goalDateView = findViewById(R.id.goal_date);
                            goalDateView.setText(goalDateText);
                        }
                    } catch (Exception e) {
                        // Any failure while projecting leaves the date text empty, as cleared
                        // above.
                        projectedTimeMillis = 0;
                    }
                }
            } else if (answerHistory.isEmpty()) {
                // With no positive progress at all, a single zero point at the end of the answered
                // span still gives the graph a flat line and a marker.
                double result = 0;
                long last = latestAnswerTimestamp - earliestAnswerTimestamp;
                answerHistory.add(0, new AbstractMap.SimpleEntry<Long, Double>(last, result));
            }

            // The floor keeps the graph's y axis at least 1% tall, so its top is never 0.
            if (maxProgress <= 0.0) {
                maxProgress = 0.01;
            }
            // Make graph.
            graph.setMaxProgress(maxProgress * 100);
            graph.setPastProgressList(answerHistory);
            // The time since the earliest entry.
            long now = System.currentTimeMillis();
            // The graph maps x as offset divided by this value, so points land between the left
            // edge and the "Now" tick.
            graph.setNowSinceMinimumDate(now - earliestAnswerTimestamp);
            graph.invalidate();
        }
    }

    private void showGoal(int personalTarget) {
        String goalText = describeGoal(personalTarget);
        String description = "The graph above shows your progress towards achieving your personal goal of answering each question correctly " + goalText.toLowerCase() + "\n\nPERSONAL GOAL\nTO ANSWER EACH QUESTION CORRECTLY";
        descriptionView.setText(description);
        goalView.setText(goalText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen before setContentView so that it applies to the inflated layout.
        sharedPref = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        analyticsEnabled = sharedPref.getBoolean("analytics_enabled_current_value", true);
        // mFirebaseAnalytics stays null when analytics is off, which is why onResume repeats this
        // check.
        if (analyticsEnabled) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        if (AppHelpers.isNightModeOn(this)) {
            setTheme(R.style.MaterialTheme_NoActionBar_Dark);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }
        setContentView(R.layout.activity_learning_curve);
        ActivityHelper.setupActivity(this);
        sharedPref.getBoolean("are_primary_categories_chosen", true);
        personalTarget = sharedPref.getInt("personal_target", 2);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        descriptionView = findViewById(R.id.learning_curve_description);
        goalView = findViewById(R.id.personal_target);
        // The dialog opens on the current goal and reports the choice back through onGoalSelected.
        goalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager ft = getSupportFragmentManager();
                GoalDialogFragment popupFragment = GoalDialogFragment.newInstance(personalTarget);
                popupFragment.show(ft, "choosePersonalGoalDialogFragment");
            }
        });

        // Show goal and comments
        showGoal(personalTarget);
        // Show graph
        graph = findViewById(R.id.learning_curve_graph);

        database = TheoryDatabase.getInstance(this);
        // Loaded once; a new goal only re-runs the computation over these same sessions.
        sessions = database.getQuestionLogsByQuestion();
        refreshGraph(personalTarget);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle("Learning curve (beta)");

        if (analyticsEnabled) {
            mFirebaseAnalytics.setCurrentScreen(this, "Learning Curve", this.getClass().getSimpleName());
        }
        AppHelpers.logMessage(this, "Learning Curve");
    }
}
