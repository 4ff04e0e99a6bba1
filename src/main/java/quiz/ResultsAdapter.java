/*
 * Keeps one flat list, items, of mixed objects for the RecyclerView: the SUMMARY and PLACEHOLDER
 * sentinels, String headers and Question rows. getItemViewType tells them apart by identity and by
 * type. clearFilter and filter rebuild items from questions and then call notifyDataSetChanged, so
 * the shown list changes only through them. Verdicts come from marks, keyed by question id: a
 * positive mark is correct, a negative one is wrong, and a missing or zero mark counts as
 * unanswered.
 */
package quiz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The results list: the summary row first, then the test's questions with their verdict icons.
 * A filter keeps only some of the questions, under a header row, or a placeholder row when none
 * is left.
 */
public class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SUMMARY = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_QUESTION = 2;
    private static final int TYPE_PLACEHOLDER = 3;
    /**
     * These sentinels are compared by reference in getItemViewType, so they can never clash with a
     * question or a header string.
     */
    private static final Object SUMMARY = new Object();
    private static final Object PLACEHOLDER = new Object();
    // Mock tests are passed at 85 %, the mark drawn by PassMarkView.
    private static final int PASS_PERCENT = 85;

    private Context context;
    private List<Question> questions;
    private HashMap<Long, Integer> marks;
    private HashMap shownFirstTime;
    private boolean isMockTest;
    private boolean withSummary;
    private List<Object> items = new ArrayList<>();

    public ResultsAdapter(Context context, List<Question> questions, HashMap<Long, Integer> marks, HashMap shownFirstTime, boolean isMockTest, boolean withSummary) {
        this.context = context;
        this.questions = questions;
        this.marks = marks;
        this.shownFirstTime = shownFirstTime;
        this.isMockTest = isMockTest;
        this.withSummary = withSummary;
        // The constructor starts unfiltered, so items is filled before the first getItemCount.
        clearFilter();
    }

    public List<Object> getItems() {
        return items;
    }

    private int markOf(Question question) {
        Integer mark = marks.get(question.getId());
        return mark == null ? 0 : mark;
    }

    public void clearFilter() {
        items.clear();
        if (withSummary) {
            items.add(SUMMARY);
        }
        items.addAll(questions);
        notifyDataSetChanged();
    }

    /**
     * wantedMark is compared with the sign of the mark: 1 keeps correct answers, -1 wrong ones and
     * 0 unanswered ones. With onlyNew set, wantedMark is ignored and only presence in
     * shownFirstTime counts. Example: with marks {1: 2, 2: -1} and question 3 absent,
     * filter("Correct", 1, false) gives the header "Correct (1)" and then question 1.
     */
    private void filter(String header, int wantedMark, boolean onlyNew) {
        items.clear();
        if (withSummary) {
            items.add(SUMMARY);
        }
        List<Question> kept = new ArrayList<>();
        for (Question question : questions) {
            // Only the keys of shownFirstTime count: its values are not of one type.
            boolean keep = onlyNew ? shownFirstTime != null && shownFirstTime.containsKey(question.getId())
                    : Integer.signum(markOf(question)) == wantedMark;
            if (keep) {
                kept.add(question);
            }
        }
        // The header always comes before the kept rows. When nothing is kept, a placeholder row
        // follows it instead.
        items.add(header + " (" + kept.size() + ")");
        if (kept.isEmpty()) {
            items.add(PLACEHOLDER);
        } else {
            items.addAll(kept);
        }
        notifyDataSetChanged();
    }

    /** The questions that had never been answered before this test. */
    public void filterNotAnswered() {
        filter("New questions", 0, true);
    }

    public void filterCorrect() {
        filter("Correct", 1, false);
    }

    public void filterWrong() {
        filter("Wrong", -1, false);
    }

    /** The questions left unanswered in this test. */
    public void filterUnanswered() {
        filter("Unanswered", 0, false);
    }

    /**
     * Correct answers count against all questions in a mock test, and against the answered ones
     * otherwise, as the tests store their results.
     */
    public void bindSummary(ResultViewHolder holder) {
        int correct = 0;
        int wrong = 0;
        for (Question question : questions) {
            int mark = markOf(question);
            if (mark > 0) {
                correct++;
            } else if (mark < 0) {
                wrong++;
            }
        }
        int unanswered = questions.size() - correct - wrong;
        // Example with 10 questions, 7 correct, 2 wrong and 1 unanswered: a mock test gives
        // 7*100/10 = 70, so FAILED. Otherwise the score is 7*100/9 = 77 by integer division.
        int total = isMockTest ? questions.size() : correct + wrong;
        // This guard covers an empty question list or, outside mock tests, no answered question,
        // where the division by zero would throw.
        int percent = total > 0 ? correct * 100 / total : 0;
        if (isMockTest) {
            holder.title.setText(percent >= PASS_PERCENT ? "PASSED" : "FAILED");
            holder.passMark.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText("Your score");
            holder.passMark.setVisibility(View.GONE);
        }
        holder.progressBar.setProgress(percent);
        holder.percentage.setText(percent + "%");
        holder.summary.setText(correct + " correct, " + wrong + " wrong, " + unanswered + " unanswered");
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item == SUMMARY) {
            return TYPE_SUMMARY;
        } else if (item == PLACEHOLDER) {
            return TYPE_PLACEHOLDER;
        } else if (item instanceof String) {
            return TYPE_HEADER;
        }
        return TYPE_QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SUMMARY:
                return new ResultViewHolder(inflater.inflate(R.layout.item_results_summary, parent, false));
            case TYPE_HEADER:
                return new TextViewHolder(inflater.inflate(R.layout.item_results_header, parent, false));
            case TYPE_PLACEHOLDER:
                return new PlaceholderViewHolder(inflater.inflate(R.layout.item_results_placeholder, parent, false));
            default:
                return new QuestionViewHolder(inflater.inflate(R.layout.item_results_question, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Dispatches on the holder class, which onCreateViewHolder chose from the item's view
        // type, so the casts of item below match it.
        if (holder instanceof ResultViewHolder) {
            bindSummary((ResultViewHolder) holder);
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).text.setText((String) item);
        } else if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
            Question question = (Question) item;
            questionHolder.container.setLabelVisible(question.isLabelVisible());
            if (TextUtils.isEmpty(question.getImageName())) {
                questionHolder.image.setVisibility(View.GONE);
            } else {
                questionHolder.image.setVisibility(View.VISIBLE);
                // The name is lowercased because Android resource names are lowercase.
                // getIdentifier returns 0 when no drawable matches.
                questionHolder.image.setImageResource(context.getResources().getIdentifier(
                        question.getImageName().toLowerCase(), "drawable", context.getPackageName()));
            }
            questionHolder.text.setText(question.getQuestionText());
            int mark = markOf(question);
            // Resource 0 leaves the icon empty for an unanswered question. This matters because a
            // recycled holder may still show a tick or a cross from an earlier row.
            questionHolder.icon.setImageResource(mark > 0 ? R.drawable.ic_tick_green
                    : mark < 0 ? R.drawable.ic_cross_red : 0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
