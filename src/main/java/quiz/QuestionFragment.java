/*
 * Shows one reviewed question. newInstance packs the question, a mark and the ids of the answers
 * the user picked into the fragment's arguments, and onCreate reads them back along with the
 * colors. onCreateView builds the question image, text, result label and one row per answer,
 * marking correct answers and coloring the picked ones. A one-shot layout listener on the
 * activity's content view records its top offset in the window, which scrollToCard later subtracts
 * when it scrolls the explanation card into view and flashes its background.
 */
package quiz;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.label.LabeledLinearLayout;

import java.util.List;

public class QuestionFragment extends Fragment {
    private static final int DEFAULT_COLOR;
    /**
     * 1 shows CORRECT, -1 shows WRONG, and any other value shows UNANSWERED; it stays -1 until
     * onCreate reads the arguments.
     */
    private int questionMark = -1;
    private Question question;
    /**
     * Ids of the answers the user picked; null when newInstance received no list.
     */
    private long[] clickedAnswerIds;
    private int highlightColor;
    private int incorrectColor;
    private int correctColor;
    private LabeledLinearLayout labeledLayout;
    private TextView explanationView;
    private CardView cardView;
    private ScrollView scrollView;
    private View contentView;
    /**
     * Window y of the activity's content view, set once by the layout listener in onCreateView and
     * 0 until then.
     */
    private int scrollOffset;

    /**
     * Linear scan of the picked ids; with a null array, no answer counts as clicked.
     */
    private boolean isClicked(long answerId) {
        if (clickedAnswerIds == null) {
            return false;
        }
        for (int i = 0; i < clickedAnswerIds.length; i++) {
            if (clickedAnswerIds[i] == answerId) {
                return true;
            }
        }
        return false;
    }

    /**
     * All state goes into the arguments bundle, which the fragment framework keeps across
     * recreation, rather than into fields.
     */
    public static QuestionFragment newInstance(Question question, int mark, List clickedAnswerIds) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("question_arg", question);
        bundle.putInt("question_mark", mark);
        // The array key is set only for a non-null list, so getLongArray in onCreate returns null
        // otherwise. Each element is cast to long, so the list must hold Long values.
        if (clickedAnswerIds != null) {
            long[] ids = new long[clickedAnswerIds.size()];
            for (int index = 0; index < clickedAnswerIds.size(); index++) {
                ids[index] = (long) clickedAnswerIds.get(index);
            }
            bundle.putLongArray("clicked_answers_ids", ids);
        }
        QuestionFragment questionFragment = new QuestionFragment();
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assumes non-null arguments, which holds when the fragment was made by newInstance.
        question = getArguments().getParcelable("question_arg");
        questionMark = getArguments().getInt("question_mark");
        clickedAnswerIds = getArguments().getLongArray("clicked_answers_ids");
        highlightColor = AppHelpers.getThemeColorAttr(getActivity(), 2130968762);
        incorrectColor = ContextCompat.getColor(getActivity(), 2131099731);
        // An alpha of 204 out of 255 makes the correct and incorrect backgrounds 80 percent
        // opaque.
        incorrectColor = ColorUtils.setAlphaComponent(incorrectColor, 204);
        correctColor = ContextCompat.getColor(getActivity(), 2131099730);
        correctColor = ColorUtils.setAlphaComponent(correctColor, 204);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(2131492957, viewGroup, false);
        question.getCorrectAnswerId();
        ImageView imageView = view.findViewById(R.id.iv_main);
        if (TextUtils.isEmpty(question.getImageName())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The image name is lowercased and looked up as a drawable in the app package;
            // getIdentifier returns 0 when no drawable has that name.
            imageView.setImageResource(getResources().getIdentifier(question.getImageName().toLowerCase(), "drawable", getActivity().getPackageName()));
        }
        TextView textView = view.findViewById(R.id.tv_question);
        textView.setText(question.getQuestionText());
        labeledLayout = view.findViewById(R.id.label_layout);
        labeledLayout.setLabelVisible(question.isLabelVisible());
        TextView resultText = view.findViewById(R.id.tv_question_result);
        if (questionMark != -1) {
            if (questionMark != 1) {
                resultText.setText("UNANSWERED");
                resultText.setTextColor(Color.parseColor("#9E9E9E"));
            } else {
                resultText.setText("CORRECT");
                resultText.setTextColor(Color.parseColor("#1BCD65"));
            }
        } else {
            resultText.setText("WRONG");
            resultText.setTextColor(Color.parseColor("#E04C4C"));
        }
        ViewGroup answersContainer = view.findViewById(R.id.answers_container);
        List answers = question.getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            Answer answer = (Answer) answers.get(i);
            View answerView = layoutInflater.inflate(2131492975, null);
            // Index -1 appends the row after those already added.
            answersContainer.addView(answerView, -1);
            // A separator goes between rows only, so n answers get n-1 separators; for example, 3
            // answers give 2.
            if (i != answers.size() - 1) {
                answersContainer.addView(layoutInflater.inflate(2131492978, null), -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ImageView answerImage = answerView.findViewById(R.id.iv_answer);
            TextView answerText = answerView.findViewById(R.id.tv_answer_text);
            // An answer shows either its image or its text, never both.
            if (!TextUtils.isEmpty(answer.getImageName())) {
                answerImage.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.GONE);
                answerImage.setImageResource(getResources().getIdentifier(answer.getImageName().toLowerCase(), "drawable", getActivity().getPackageName()));
            } else {
                answerImage.setVisibility(View.GONE);
                answerText.setVisibility(View.VISIBLE);
                answerText.setText(answer.getText());
            }
            // A correct answer always gets the correct icon, but its background is colored only if
            // the user picked it. A picked wrong answer gets the other icon and the incorrect
            // background, and an unpicked wrong answer keeps its default look.
            if (answer.isCorrect()) {
                ((ImageView) answerView.findViewById(R.id.iv_correct)).setImageResource(2131231232);
                if (isClicked(answer.getId())) {
                    answerView.setBackgroundColor(correctColor);
                    answerText.setTextColor(Color.WHITE);
                }
            } else if (isClicked(answer.getId())) {
                ((ImageView) answerView.findViewById(R.id.iv_correct)).setImageResource(2131231171);
                answerView.setBackgroundColor(incorrectColor);
                answerText.setTextColor(Color.WHITE);
            }
        }
        explanationView = view.findViewById(R.id.tv_answer_explanation);
        explanationView.setText(question.getExplanation());
        cardView = view.findViewById(R.id.card_explanation);
        // The explanation card is always visible in this view.
        cardView.setVisibility(View.VISIBLE);
        scrollView = view.findViewById(R.id.scroll_view);
        contentView = getActivity().findViewById(android.R.id.content);
        // The listener removes itself after its first call, so scrollOffset is measured once for
        // each created view.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int[] location = new int[2];
                contentView.getLocationInWindow(location);
                scrollOffset = location[1];
                contentView.removeOnLayoutChangeListener(this);
            }
        });
        return view;
    }

    public void scrollToCard() {
        int[] location = new int[2];
        cardView.getLocationInWindow(location);
        // The card's window y minus the content view's window y gives its position below the
        // content top, and adding the current scroll gives the scroll target. For example, card
        // 900, offset 100 and scrollY 200 give 1000.
        final int target = location[1] - scrollOffset + scrollView.getScrollY();
        // The scroll is posted to the view's queue, so it runs after pending layout work.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(scrollView.getScrollX(), target);
            }
        });
        // Five evenly spaced keyframes over 1000 ms: the card holds the highlight color for 250
        // ms, fades to #ffee58, holds that for 250 ms, then fades back.
        ObjectAnimator.ofObject(cardView, "backgroundColor", new ArgbEvaluator(), new Object[]{Integer.valueOf(highlightColor), Integer.valueOf(highlightColor), Integer.valueOf(Color.parseColor("#ffee58")), Integer.valueOf(Color.parseColor("#ffee58")), Integer.valueOf(highlightColor)}).setDuration(1000L).start();
    }

    public void setLabelVisible(boolean visible) {
        // Guarded because labeledLayout stays null until onCreateView runs.
        if (labeledLayout != null)
            labeledLayout.setLabelVisible(visible);
    }

    static {
        DEFAULT_COLOR = Color.parseColor("#9E9E9E");
    }
}
