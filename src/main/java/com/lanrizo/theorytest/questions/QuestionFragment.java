/*
 * Shows one quiz question with its picture and answer rows, records which answers the user picks,
 * and reports to the host activity through AnswerCallback. Picks live in clickedAnswers, each tied
 * to its row through answerViews. Every stored change is passed to saveAnswers. When
 * showResultsInstantly is set, the rows are coloured and disabled and the explanation card appears
 * as soon as the number of picks reaches the number of correct answers. Otherwise picks are only
 * marked with icons, and completion is reported through a delayed finishRunnable. Picks survive
 * recreation as an array of answer ids, read back in onCreateView from the arguments or the saved
 * state.
 */
package com.lanrizo.theorytest.questions;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.label.LabeledLinearLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quiz.Answer;
import quiz.Question;

public class QuestionFragment extends Fragment {

    /**
     * The local variable of the same name in onCreateView shadows this field. The field holds the
     * activity's content view, and only in instant mode, where it is used to measure scrollOffset.
     */
    private View rootView;
    /**
     * Window y of the activity content view, set once after its first layout in instant mode.
     * Scroll targets subtract it. In the other mode it keeps its default of 0.
     */
    private int scrollOffset;

    /**
     * Answers the user has picked, in click or restore order. It is rebuilt in onCreateView and
     * written out as ids in onSaveInstanceState.
     */
    private List clickedAnswers;
    /**
     * The answers whose isCorrect is true, in question order. Its size is the number of picks that
     * completes the question.
     */
    private List correctAnswers;
    private Question question;
    private TextView resultText;
    private CardView resultCard;

    private int correctColor;
    private int wrongColor;
    private int highlightTextColor;
    /**
     * Theme surface colour. It is the resting row background and the start and end colour of the
     * result card flash.
     */
    private int defaultBackground;
    private int selectedBackground;

    /**
     * Read from the arguments in onCreate and fixed for the fragment's life. It picks the branch
     * taken by the click handler, the restore code and showExplanation.
     */
    private boolean showResultsInstantly;

    private LabeledLinearLayout labelLayout;
    /**
     * Maps each Answer to its inflated row, so lookups depend on Answer's equals and hashCode.
     */
    private HashMap answerViews;
    private ScrollView scrollView;

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private AnswerCallback callback;

    /**
     * The host activity must implement this, because onAttach casts the context to it. Every call
     * passes the question's id and accepted id so the host can tell which question it concerns.
     */
    public interface AnswerCallback {
        void saveAnswers(long questionId, String acceptedId, List answers);
        void onQuestionCompleted(long questionId, String acceptedId);
        void updateStreak(long questionId, String acceptedId, int result);
        void updateScore(long questionId, String acceptedId, int delta);
    }

    /**
     * Posted 900 ms after the pick that reaches the count in non-instant mode, and cancelled by
     * removeFinishCallbacks. isVisible is false once the fragment is detached, so a late run
     * doesn't reach a callback that onDetach has set to null.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible())
                callback.onQuestionCompleted(question.getId(), question.getAcceptedId());
        }
    };


    /**
     * Copies the picked ids into a long array for the Bundle, keeping their order. A null list
     * stores a null array, which onCreateView treats as having no picks to restore.
     */
    public static QuestionFragment newInstance(Question question, List<Long> clickedAnswerIds, boolean showResultsInstantly) {
        Bundle args = new Bundle();
        args.putParcelable("question_arg", question);

        long[] clickedAnswerIdsArray = null;
        if (clickedAnswerIds != null) {
            clickedAnswerIdsArray = new long[clickedAnswerIds.size()];
            for (int i = 0; i < clickedAnswerIds.size(); i++) {
                clickedAnswerIdsArray[i] = clickedAnswerIds.get(i);
            }
        }
        args.putLongArray("clicked_answers_ids", clickedAnswerIdsArray);

        args.putBoolean("show_results_instantly", showResultsInstantly);

        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Same as newInstance but with no picks. The id key is never written, so getLongArray returns
     * null and nothing is restored.
     */
    public static QuestionFragment newInstanceWithoutAnswers(Question question, boolean showResultsInstantly) {
        Bundle args = new Bundle();
        args.putParcelable("question_arg", question);

        args.putBoolean("show_results_instantly", showResultsInstantly);

        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /** Cancels the pending completion callback. */
    public void removeFinishCallbacks() {
        // Removes the runnable from the handler of the fragment's view, which is where the click
        // handler posts it. getView() is dereferenced, so the view must exist when this is called.
        getView().getHandler().removeCallbacks(finishRunnable);
    }


    public void showExplanation() {
        // In instant mode, once all answers are chosen, scroll to the result card and flash it
        // yellow; otherwise show the explanation dialog.
        if (showResultsInstantly) {
            // Equal sizes mean the question is complete, and the rows are already coloured and the
            // result card is visible.
            if (clickedAnswers.size() == correctAnswers.size()) {

                // Scrolling
                int[] location = new int[2];
                resultCard.getLocationInWindow(location);
                // The card's window y is made relative to the content top and then added to the
                // current scroll. For example, window y 1200, scrollOffset 80 and scrollY 300 give
                // a target of 1420.
                final int target = location[1] - scrollOffset + scrollView.getScrollY();
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(scrollView.getScrollX(), target);
                    }
                });

                // Animation
                // Five evenly spaced keyframes over 1000 ms: hold the default color for 250 ms,
                // fade to yellow over 250 ms, hold for 250 ms, then fade back over 250 ms.
                ObjectAnimator.ofObject(resultCard,"backgroundColor",
                        new ArgbEvaluator(),
                        defaultBackground, defaultBackground, Color.parseColor("#ffee58"), Color.parseColor("#ffee58"), defaultBackground)
                        .setDuration(1000).start();

            } else {
                createExplanationDialog().show();
            }
        } else {
            createExplanationDialog().show();
        }
    }


    /**
     * Returns the row of the first correct answer met while iterating the HashMap. With several
     * correct answers, the map's iteration order decides which row is returned. It throws when no
     * answer is marked correct.
     */
    public View findCorrectAnswerView() {
        for (Map.Entry<Answer, View> answerEntry : ((Map<Answer, View>)answerViews).entrySet()) {
            if (answerEntry.getKey().isCorrect()) {
                return answerEntry.getValue();
            }
        }
        throw new RuntimeException("No correct answer");
    }


    /**
     * Smoothly scrolls the correct answer's row toward the top, then runs action 150 ms after the
     * scroll starts.
     */
    public void scrollToCorrectAnswer(final Runnable action) {
        // If scrollView is still null, the case is logged to Crashlytics when the stored
        // crash-report setting allows it (default true). The scroll view is then looked up from
        // the fragment's view.
        if (scrollView == null) {
            SharedPreferences sharedPref = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
            boolean enabled = sharedPref.getBoolean("crash_reports_enabled_current_value", true);
            if (enabled)
                FirebaseCrashlytics.getInstance().log("scrollToCorrectAnswer: globalScrollView == null");
            scrollView = getView().findViewById(R.id.scrollView);
        }

        View correctAnswerView = findCorrectAnswerView();
        int[] location = new int[2];
        correctAnswerView.getLocationInWindow(location);

        // Same formula as in showExplanation. In non-instant mode scrollOffset is 0, so the target
        // is the row's window y plus the current scroll, e.g. 900 plus 200 gives 1100.
        final int target = location[1] - scrollOffset + scrollView.getScrollY();

        scrollView.post(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(scrollView.getScrollX(), target);

                scrollView.postDelayed(action, 150);
            }
        });
    }


    /**
     * The message is the question's explanation text, and the OK button only dismisses the dialog.
     */
    private AlertDialog createExplanationDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("DVSA explanation")
                .setMessage(question.getExplanation())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // The positive button exists only once the dialog is shown, so it is tinted with the theme
        // colour in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(AppHelpers.getThemeColor(getActivity()));
            }
        });

        return dialog;
    }


    /**
     * Shown in non-instant mode when a multi-answer question already holds its full count of picks
     * and another row is clicked. With two correct answers, the title reads "Select 2 answers".
     */
    private AlertDialog createSelectDialog(int correctAnswersCount) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("Select " + correctAnswersCount + " answers")
                .setMessage(R.string.ok)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(AppHelpers.getThemeColor(getActivity()));
            }
        });

        return dialog;
    }


    /**
     * Plays d_expand_to_close, then after 350 ms swaps in and plays d_cross, but only if the
     * fragment is still visible.
     */
    public void showCrossIconAnimated(final ImageView cross) {
        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.d_expand_to_close);
        cross.setImageDrawable(avd);
        avd.start();

        cross.postDelayed(new Runnable() {
            public void run() {
                if (isVisible()) {
                    AnimatedVectorDrawableCompat avd2 = AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.d_cross);
                    cross.setImageDrawable(avd2);
                    avd2.start();
                }
            }
        }, 350);
    }


    /**
     * Used in non-instant mode to mark each pick, whatever its correctness, since results aren't
     * shown in that mode.
     */
    public void showCrossIcon(final ImageView cross) {
        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.d_wrong_shield);
        cross.setImageDrawable(avd);
        avd.start();
    }


    /**
     * Used in the instant reveal on picks that are correct when at least one pick is wrong.
     */
    public void showTickIcon(ImageView tick) {
        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.d_correct);
        tick.setImageDrawable(avd);
        avd.start();
    }


    /**
     * Used on every pick in an all-correct instant reveal, and 700 ms into a mixed reveal on
     * correct answers that were left unpicked.
     */
    public void showNeutralIcon(ImageView icon) {
        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.d_neutral);
        icon.setImageDrawable(avd);
        avd.start();
    }


    /**
     * A signed streak: a positive value counts correct results in a row, and a negative value
     * counts wrong ones. A result against the current direction resets the streak to 1 or -1. For
     * example, 3 then correct gives 4, -2 then correct gives 1, 3 then wrong gives -1, and 0 gives
     * 1 or -1.
     */
    public static int nextScore(int prevScore, boolean wasCorrect) {
        if (wasCorrect) {
            if (prevScore < 0)
                return 1;
            else
                return prevScore + 1;
        } else {
            if (prevScore > 0)
                return -1;
            else
                return prevScore - 1;
        }
    }


    public void setLabelVisible(boolean visible) {
        // labelLayout is set only in onCreateView, so calls made before the view exists are
        // ignored.
        if (labelLayout != null)
            labelLayout.setLabelVisible(visible);
    }




    // Life-cycle callbacks ------------------------------------------------------------------


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves callback null. An Activity that doesn't implement
        // AnswerCallback fails here with ClassCastException.
        if (context instanceof Activity){
            callback = (AnswerCallback) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be created with arguments,
        // as both factory methods do.
        question = (Question) getArguments().getParcelable("question_arg");

        // The default of true applies only when the key is missing, and both factory methods write
        // it.
        showResultsInstantly = getArguments().getBoolean("show_results_instantly", true);

        highlightTextColor = AppHelpers.getThemeColorAttr(getActivity(), R.attr.selected_option_text_color);
        defaultBackground = AppHelpers.getThemeColorAttr(getActivity(), R.attr.colorSurface);

        // Alpha 0xCC is 204 of 255, about 80% opacity, laid over the colour resources for wrong
        // and correct rows.
        wrongColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(getActivity(), R.color.wrong_answer_background), 0xCC);
        correctColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(getActivity(), R.color.correct_answer_background), 0xCC);

        selectedBackground = AppHelpers.getThemeColorAttr(getActivity(), R.attr.selected_option_background);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This local shadows the rootView field. The click handler's postDelayed calls use this
        // inflated view, which is also what getView() later returns.
        View rootView = inflater.inflate(R.layout.fragment_question, container, false);

        // Recreated on every view creation, so rows from an earlier view are dropped.
        answerViews = new HashMap();

        // Picture
        ImageView pictureView = rootView.findViewById(R.id.picture);
        if (TextUtils.isEmpty(question.getImageName())) {
            pictureView.setVisibility(View.GONE);
        } else {
            pictureView.setVisibility(View.VISIBLE);
            // getIdentifier turns the lower-cased image name into a drawable id in the app
            // package, and returns 0 for an unknown name.
            pictureView.setImageResource(getResources().getIdentifier(question.getImageName().toLowerCase(),
                    "drawable", getActivity().getPackageName()));
        }

        // Question text
        TextView questionTextView = rootView.findViewById(R.id.question_text);
        questionTextView.setText(question.getQuestionText());

        labelLayout = rootView.findViewById(R.id.linearLayout);
        labelLayout.setLabelVisible(question.isLabelVisible());

        LinearLayout scrollableLayout;

        clickedAnswers = new ArrayList();
        final List answers = question.getAnswers();

        // Get the correct answers count
        correctAnswers = new ArrayList();
        for (Answer answer : (List<Answer>)answers) {
            if (answer.isCorrect())
                correctAnswers.add(answer);
        }
        final int correctAnswersCount = correctAnswers.size();

        // Only multi-answer questions show the sublabel. For example, three correct answers give
        // "Choose 3 answers".
        if (correctAnswersCount > 1) {
            TextView sublabel = rootView.findViewById(R.id.sublabel);
            sublabel.setVisibility(View.VISIBLE);
            sublabel.setText("Choose " + correctAnswersCount + " answers");
        }

        View.OnClickListener answerClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Finds the clicked row's Answer by comparing the view with each map value. If no
                // row matches, the handler throws.
                Answer clickedAnswerObject = null;
                for (Map.Entry<Answer, View> answerEntry : ((Map<Answer, View>)answerViews).entrySet()) {
                    if (view.equals(answerEntry.getValue())) {
                        clickedAnswerObject = answerEntry.getKey();
                    }
                }
                if (clickedAnswerObject == null)
                    throw new RuntimeException("clickedAnswerObject == null");

                final Answer clickedAnswer = clickedAnswerObject;

                if (showResultsInstantly) {
                    // Instant mode, unpick: the background goes back to the theme's selectable
                    // item background. This path changes no score.
                    if (containsAnswer(clickedAnswer)) {
                        TypedValue outValue = new TypedValue();
                        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                        view.setBackgroundResource(outValue.resourceId);

                    } else if (clickedAnswers.size() + 1 == correctAnswersCount) {
                        // A correct pick with no earlier wrong pick means every pick is correct,
                        // since the picks now equal the correct count. Each pick fades to
                        // correctColor over 400 ms.
                        if (clickedAnswer.isCorrect() && !hasWrongSelection()) {
                            List allPreviousAnswers = new ArrayList();
                            for (Answer ans : (List<Answer>)clickedAnswers) {
                                allPreviousAnswers.add(ans);
                            }
                            allPreviousAnswers.add(clickedAnswer);

                            for (Answer ans : (List<Answer>)allPreviousAnswers) {
                                View answerView = (View)answerViews.get(ans);
                                // The new pick isn't in clickedAnswers yet, so its fade starts
                                // from defaultBackground, while earlier picks start from
                                // selectedBackground.
                                int previousColor = clickedAnswers.contains(ans) ? selectedBackground : defaultBackground;
                                ObjectAnimator.ofObject(answerView, "backgroundColor", new ArgbEvaluator(),
                                        previousColor, correctColor
                                ).setDuration(400)
                                        .start();
                                // The text fades to opaque white.
                                ObjectAnimator.ofObject((View) answerView.findViewById(R.id.answer_text), "textColor",
                                        new ArgbEvaluator(), highlightTextColor, Color.WHITE
                                ).setDuration(400)
                                        .start();
                                ImageView iconView = answerView.findViewById(R.id.image_icon);
                                showNeutralIcon(iconView);
                            }
                        } else {
                            // At least one pick is wrong. Each pick fades over 1000 ms to
                            // correctColor or wrongColor and gets a tick or an animated cross.
                            List allPreviousAnswers = new ArrayList();
                            for (Answer ans : (List<Answer>)clickedAnswers) {
                                allPreviousAnswers.add(ans);
                            }
                            allPreviousAnswers.add(clickedAnswer);

                            for (Answer ans : (List<Answer>)allPreviousAnswers) {
                                View answerView = (View)answerViews.get(ans);
                                int previousColor = clickedAnswers.contains(ans) ? selectedBackground : defaultBackground;
                                int correctnessColor = ans.isCorrect() ? correctColor : wrongColor;
                                ObjectAnimator.ofObject(answerView, "backgroundColor", new ArgbEvaluator(),
                                        previousColor, correctnessColor
                                ).setDuration(1000)
                                        .start();
                                ObjectAnimator.ofObject((View) answerView.findViewById(R.id.answer_text), "textColor",
                                        new ArgbEvaluator(), highlightTextColor, Color.WHITE
                                ).setDuration(1000)
                                        .start();
                                ImageView iconView = answerView.findViewById(R.id.image_icon);
                                if (ans.isCorrect()) {
                                    showTickIcon(iconView);
                                } else {
                                    showCrossIconAnimated(iconView);
                                }
                            }

                            // After 700 ms, the correct answers the user missed get the neutral
                            // icon. This is skipped if the fragment is no longer visible.
                            rootView.postDelayed(new Runnable() {
                                public void run() {
                                    if (isVisible()) {
                                        for (Answer ans : (List<Answer>)correctAnswers) {
                                            if (!clickedAnswers.contains(ans) && !ans.equals(clickedAnswer)) {
                                                View answerView = (View)answerViews.get(ans);
                                                ImageView iconView = answerView.findViewById(R.id.image_icon);
                                                showNeutralIcon(iconView);
                                            }
                                        }
                                    }
                                }
                            }, 700);

                        }
                    } else {
                        // The count isn't reached yet, so only the new pick is highlighted over
                        // 400 ms.
                        ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                                defaultBackground, selectedBackground
                        ).setDuration(400)
                                .start();
                    }
                } else {
                    // Non-instant mode, unpick: the row's icon is cleared to transparent.
                    if (containsAnswer(clickedAnswer)) {
                        ImageView imageView = view.findViewById(R.id.image_icon);
                        imageView.setImageResource(android.R.color.transparent);
                    } else if (clickedAnswers.size() + 1 > correctAnswersCount) {
                        // Cancels a completion posted when the count was reached. No new
                        // completion is posted on this path.
                        removeFinishCallbacks();
                        if (correctAnswersCount == 1) {
                            // Remove the previous mark
                            if (clickedAnswers.size() != 1)
                                throw new RuntimeException("clickedAnswersList.size() != 1");
                            Answer prevClickedAnswer = (Answer) clickedAnswers.get(0);
                            View answerView = (View) answerViews.get(prevClickedAnswer);
                            ImageView imageView = answerView.findViewById(R.id.image_icon);
                            imageView.setImageResource(android.R.color.transparent);

                            // Add current cross icon
                            imageView = view.findViewById(R.id.image_icon);
                            showCrossIcon(imageView);

                        } else {
                            // A multi-answer question doesn't swap picks. It shows the limit
                            // dialog, and the handler returns below without storing the click.
                            final AlertDialog dialog = createSelectDialog(correctAnswersCount);
                            dialog.show();
                        }
                    } else if (clickedAnswers.size() + 1 == correctAnswersCount) {
                        // This pick reaches the count. It is marked, and completion is reported
                        // 900 ms later through finishRunnable.
                        ImageView imageView = view.findViewById(R.id.image_icon);
                        showCrossIcon(imageView);
                        rootView.postDelayed(finishRunnable, 900);
                    } else {
                        ImageView imageView = view.findViewById(R.id.image_icon);
                        showCrossIcon(imageView);
                    }
                }

                // Scoring runs before the toggle at the end, so clickedAnswers still holds only
                // the earlier picks and size() + 1 counts this click.
                if (showResultsInstantly) {
                    // Instant mode scores once, on the pick that reaches the count. The score
                    // delta is +1 if all picks are correct and -1 otherwise, and the streak
                    // advances through nextScore.
                    if (!containsAnswer(clickedAnswer) && clickedAnswers.size() + 1 == correctAnswersCount) {
                        List allPreviousAnswers = new ArrayList();
                        for (Answer ans : (List<Answer>)clickedAnswers) {
                            allPreviousAnswers.add(ans);
                        }
                        allPreviousAnswers.add(clickedAnswer);

                        int newStreak;
                        int newScore;
                        if (allCorrect(allPreviousAnswers)) {
                            newScore = 1;
                            newStreak = nextScore(question.getResult(), true);
                        } else {
                            newScore = -1;
                            newStreak = nextScore(question.getResult(), false);
                        }
                        callback.updateStreak(question.getId(), question.getAcceptedId(), newStreak);
                        callback.updateScore(question.getId(), question.getAcceptedId(), newScore);
                        // Writes the new streak back into the question, so a later nextScore
                        // starts from it.
                        question.setResult(newStreak);
                    }
                } else if (containsAnswer(clickedAnswer)) {
                    // Non-instant unpick: the current streak is resent unchanged with a score
                    // delta of 0.
                    int correctStreak = question.getResult();
                    callback.updateStreak(question.getId(), question.getAcceptedId(), correctStreak);
                    callback.updateScore(question.getId(), question.getAcceptedId(), 0);
                } else {
                    if (clickedAnswers.size() + 1 > correctAnswersCount) {
                        // A swap on a single-answer question is scored from the new pick alone,
                        // e.g. prior streak 2 with a wrong new pick gives delta -1 and streak -1.
                        // A multi-answer question over the limit is not scored.
                        if (correctAnswersCount == 1) {
                            int newStreak;
                            int newScore;
                            if (clickedAnswer.isCorrect()) {
                                newScore = 1;
                                newStreak = nextScore(question.getResult(), true);
                            } else {
                                newScore = -1;
                                newStreak = nextScore(question.getResult(), false);
                            }
                            callback.updateStreak(question.getId(), question.getAcceptedId(), newStreak);
                            callback.updateScore(question.getId(), question.getAcceptedId(), newScore);
                        }
                    } else if (clickedAnswers.size() + 1 >= correctAnswersCount) {
                        List allPreviousAnswers = new ArrayList();
                        for (Answer ans : (List<Answer>)clickedAnswers) {
                            allPreviousAnswers.add(ans);
                        }
                        allPreviousAnswers.add(clickedAnswer);

                        int newStreak;
                        int newScore;
                        if (allCorrect(allPreviousAnswers)) {
                            newScore = 1;
                            newStreak = nextScore(question.getResult(), true);
                        } else {
                            newScore = -1;
                            newStreak = nextScore(question.getResult(), false);
                        }
                        callback.updateStreak(question.getId(), question.getAcceptedId(), newStreak);
                        callback.updateScore(question.getId(), question.getAcceptedId(), newScore);
                    }
                }

                // Completion in instant mode disables every row, so no further clicks reach this
                // handler.
                if (showResultsInstantly && !containsAnswer(clickedAnswer) && clickedAnswers.size() + 1 == correctAnswersCount) {
                    // Disable all answer buttons
                    for (View answerView : (Collection<View>)answerViews.values()) {
                        answerView.setEnabled(false);
                    }
                }
                if (showResultsInstantly && !containsAnswer(clickedAnswer) && clickedAnswers.size() + 1 == correctAnswersCount) {
                    // The result card shows the explanation once the question is complete. Its
                    // views were looked up in onCreateView only for this mode.
                    resultText.setText(question.getExplanation());
                    resultCard.setVisibility(View.VISIBLE);
                }
                // In the non-instant mode a single-answer question swaps its one stored pick
                // instead of toggling, and a multi-answer question keeps its picks after the limit
                // dialog. Returning here skips the toggle below, which would otherwise add a pick
                // over the limit.
                if (!showResultsInstantly && !containsAnswer(clickedAnswer) && clickedAnswers.size() + 1 > correctAnswersCount) {
                    if (correctAnswersCount == 1) {
                        // Replaces the single stored pick with the new one. This keeps the size at
                        // 1 and leaves the icons as set above.
                        clickedAnswers.remove(0);
                        clickedAnswers.add(clickedAnswer);

                        callback.saveAnswers(question.getId(), question.getAcceptedId(), clickedAnswers);
                    }
                    return;
                }

                // If the same button got clicked, then unclick
                if (containsAnswer(clickedAnswer)) {
                    // remove(Object) compares with Answer.equals, the same test containsAnswer
                    // uses.
                    clickedAnswers.remove(clickedAnswer);
                } else {
                    clickedAnswers.add(clickedAnswer);
                }

                // Every stored change, unpicks included, is sent for saving.
                callback.saveAnswers(question.getId(), question.getAcceptedId(), clickedAnswers);
            }
        };

        // Answers
        scrollableLayout = rootView.findViewById(R.id.scrollable_linear_layout);

        for (int i=0; i<answers.size(); i++) {
            Answer answer = (Answer) answers.get(i);

            // Inflated without a parent, then added to scrollableLayout on the next line.
            View answerLayout = inflater.inflate(R.layout.question_answer_content, null);

            // Registering the row before the listener is attached ensures the click handler's map
            // lookup can find it.
            answerViews.put(answer, answerLayout);

            scrollableLayout.addView(answerLayout);
            // Space
            if (i != answers.size() - 1) {
                scrollableLayout.addView(inflater.inflate(
                        R.layout.question_head_blank_layout, scrollableLayout, false));
            }

            ImageView answerImageView = answerLayout.findViewById(R.id.image_view);
            TextView answerTextView = answerLayout.findViewById(R.id.answer_text);

            // An answer with an image shows the picture instead of its text, resolved the same way
            // as the question picture.
            if (!TextUtils.isEmpty(answer.getImageName())) {
                answerImageView.setVisibility(View.VISIBLE);
                answerTextView.setVisibility(View.GONE);
                answerImageView.setImageResource(getResources().getIdentifier(answer.getImageName().toLowerCase(),
                        "drawable", getActivity().getPackageName()));
            } else {
                answerImageView.setVisibility(View.GONE);
                answerTextView.setVisibility(View.VISIBLE);
                answerTextView.setText(answer.getText());
            }
            answerLayout.setOnClickListener(answerClickListener);
        }


        // Result
        if (showResultsInstantly) {
            // Result views are looked up only in instant mode and stay null otherwise. Every use
            // is guarded by the same flag.
            resultText = rootView.findViewById(R.id.result_text);
            resultCard = rootView.findViewById(R.id.result_card);
        }

        scrollView = rootView.findViewById(R.id.scrollView);

        // Get offset from there to the top of the screen for scrolling
        if (showResultsInstantly) {
            // Measures the content view's window y once, on its next layout, and then removes the
            // listener so later layouts don't change scrollOffset.
            this.rootView = getActivity().findViewById(android.R.id.content);
            this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int[] location = new int[2];
                    QuestionFragment.this.rootView.getLocationInWindow(location);
                    scrollOffset = location[1];
                    QuestionFragment.this.rootView.removeOnLayoutChangeListener(this);
                }
            });
        }

        // Restore answers from previous state
        long[] clickedAnswerIdArray;
        // On first creation, picks come from the arguments. After recreation, they come from the
        // ids written in onSaveInstanceState.
        if (savedInstanceState == null) {  // Setting arguments
            clickedAnswerIdArray = getArguments().getLongArray("clicked_answers_ids");
        } else {  // Restored after recreation
            clickedAnswerIdArray = savedInstanceState.getLongArray("clicked_answers_ids");
        }

        if (clickedAnswerIdArray != null) {
            // Each saved id is matched against the question's answers. Picks keep their saved
            // order, and ids that match no answer add nothing.
            for (int i = 0; i < clickedAnswerIdArray.length; i++) {
                long clickedAnswerId = clickedAnswerIdArray[i];

                for (Answer answer : (List<Answer>)answers) {
                    if (answer.getId() == clickedAnswerId)
                        clickedAnswers.add(answer);
                }
            }
        }

        // Restored picks are drawn directly in their final state, without the click animations.
        if (clickedAnswers.size() > 0) {
            if (showResultsInstantly) {
                // For a completed question, every correct answer gets ic_correct. Picks are then
                // coloured by correctness with white text, and wrong picks get the d_wrong icon.
                if (clickedAnswers.size() == correctAnswersCount) {
                    for (Answer answer : (List<Answer>)correctAnswers) {
                        View answerLayout = (View)answerViews.get(answer);
                        ImageView imageView = answerLayout.findViewById(R.id.image_icon);
                        imageView.setImageResource(R.drawable.ic_correct);
                    }
                    for (Answer answer : (List<Answer>)clickedAnswers) {
                        View answerLayout = (View)answerViews.get(answer);

                        if (answer.isCorrect()) {
                            answerLayout.setBackgroundColor(correctColor);
                            TextView textView = answerLayout.findViewById(R.id.answer_text);
                            textView.setTextColor(Color.WHITE);
                        } else {
                            ImageView imageView = answerLayout.findViewById(R.id.image_icon);
                            imageView.setImageResource(R.drawable.d_wrong);
                            answerLayout.setBackgroundColor(wrongColor);
                            TextView textView = answerLayout.findViewById(R.id.answer_text);
                            textView.setTextColor(Color.WHITE);
                        }
                    }
                } else {
                    // A partly answered question only shows its picks with selectedBackground.
                    for (Answer answer : (List<Answer>)clickedAnswers) {
                        View answerLayout = (View)answerViews.get(answer);
                        answerLayout.setBackgroundColor(selectedBackground);
                    }
                }
            } else {
                // Non-instant mode marks each restored pick with a dot icon.
                for (Answer answer : (List<Answer>)clickedAnswers) {
                    View answerLayout = (View)answerViews.get(answer);
                    ImageView imageView = answerLayout.findViewById(R.id.image_icon);
                    imageView.setImageResource(R.drawable.ic_fiber_manual_record_vector);
                }
            }

            // Disable buttons and, possibly, show the explanation
            if (showResultsInstantly && clickedAnswers.size() == correctAnswersCount) {
                for (View answerLayout : (Collection<View>)answerViews.values()) {
                    answerLayout.setEnabled(false);
                }
            }
            if (showResultsInstantly && clickedAnswers.size() == correctAnswersCount) {
                resultText.setText(question.getExplanation());
                resultCard.setVisibility(View.VISIBLE);
            }

        }

        return rootView;
    }


    // Answer selection helpers ---------------------------------------------------------------


    private boolean allCorrect(List allAnswers) {
        // Returns true for an empty list, since no element fails the check.
        for (Answer ans : (List<Answer>)allAnswers) {
            if (!ans.isCorrect())
                return false;
        }
        return true;
    }


    private boolean hasWrongSelection() {
        // Checks only the stored picks, not the answer being clicked.
        for (Answer ans : (List<Answer>)clickedAnswers) {
            if (!ans.isCorrect())
                return true;
        }
        return false;
    }



    private boolean containsAnswer(Answer answer) {
        // Compare with .equals(), not ==
        for (Answer ans : (List<Answer>)clickedAnswers) {
            if (ans.equals(answer))
                return true;
        }
        return false;
    }



    // Life-cycle callbacks: saving and detaching ----------------------------------------------


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach.
        callback = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Picks are stored as answer ids in their current order, under the same key newInstance
        // uses, so onCreateView restores both cases the same way.
        long[] clickedAnswerIdArray = new long[clickedAnswers.size()];
        for (int i = 0; i < clickedAnswers.size(); i++) {
            clickedAnswerIdArray[i] = ((Answer)clickedAnswers.get(i)).getId();
        }

        outState.putLongArray("clicked_answers_ids", clickedAnswerIdArray);
    }
}
