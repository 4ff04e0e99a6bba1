/*
 * Binds search-result questions to list rows. Each row shows the topic name, the question text and
 * all answers one per line, with occurrences of the query drawn in the accent color.
 * onCreateViewHolder supplies QuestionViewHolder rows. onBindViewHolder casts each raw list item
 * to Question and each titles value to String, looking the name up by the question's topic index.
 * The highlight color is resolved once in the constructor and reused for every row.
 */
package app.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import quiz.Answer;
import quiz.Question;

public class SearchResultsAdapter extends RecyclerView.Adapter {

    private List results;
    private LayoutInflater inflater;
    private HashMap titles;
    private int highlightColor;
    private String query;
    private Context context;

    public SearchResultsAdapter(Context context, String query, List results, HashMap titles) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.query = query;
        this.results = results;
        this.titles = titles;

        //Get highlight color
        highlightColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Question question = (Question) results.get(position);
        QuestionViewHolder questionHolder = (QuestionViewHolder) holder;

        //Check whether should display label
        if (question.isLabelVisible()) {
            // Both branches set the label because holders are recycled and would otherwise keep
            // the previous row's state; the icon and divider below are reset the same way.
            questionHolder.labelLayout.setLabelVisible(true);
        } else {
            questionHolder.labelLayout.setLabelVisible(false);
        }

        //Set name of the topic this question belongs to
        String name = (String) titles.get(question.getTopicIndex());
        questionHolder.titleView.setText(name);

        //Highlight search query in question
        String bodyText = question.getQuestionText();
        // Matches after the first must follow a space, so the search is for the query with a space
        // in front. This finds word starts, including the start of a longer word.
        String queryText = " " + this.query.toLowerCase(Locale.UK);

        //Highlight words in question
        Spannable questionSpans = new SpannableString(question.getQuestionText());
        // For query car and the text "Car parks near a car wash": startsWith colors 0 to 3. Then
        // indexOf(" car", 1) finds 16 and colors 16 to 20, space included. The next search, from
        // 17, finds nothing.
        if (bodyText.toLowerCase().startsWith(this.query.toLowerCase())) {
            questionSpans.setSpan(new ForegroundColorSpan(highlightColor), 0, this.query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int startIndex = bodyText.toLowerCase(Locale.UK).indexOf(queryText, 1);
        while (startIndex >= 0) {
            questionSpans.setSpan(new ForegroundColorSpan(highlightColor), startIndex, startIndex + queryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching again from startIndex + 1 moves past the current match, so the loop ends
            // once no later occurrence exists.
            startIndex = bodyText.toLowerCase(Locale.UK).indexOf(queryText, startIndex + 1);
        }
        questionHolder.bodyView.setText(questionSpans);

        if (TextUtils.isEmpty(question.getImageName())) {
            //Hide if image name is empty
            questionHolder.iconView.setVisibility(View.GONE);
        } else {
            //Check if contain image path and set if required
            questionHolder.iconView.setVisibility(View.VISIBLE);
            //Set image as icon
            final int imageResource = context.getResources().getIdentifier(question.getImageName().toLowerCase(), "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable matches the lowercased name.
            questionHolder.iconView.setImageResource(imageResource);
        }
        List<Answer> answers = question.getAnswers();

        //Compose answers string
        SpannableStringBuilder answersBuilder = new SpannableStringBuilder();
        // Each answer gets the same two-step highlight as the question: a match at the start, then
        // space-prefixed matches.
        for (Answer answer : answers) {

            //Highlight answers text
            Spannable answerSpans = new SpannableString(answer.getText());
            String answerText = answer.getText();

            //Check for a match at the start
            if (answerText.toLowerCase().startsWith(this.query.toLowerCase())) {
                answerSpans.setSpan(new ForegroundColorSpan(highlightColor), 0, this.query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int indexOf = answerText.toLowerCase(Locale.UK).indexOf(queryText, 1);
            while (indexOf >= 0) {
                answerSpans.setSpan(new ForegroundColorSpan(highlightColor), indexOf, indexOf + queryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexOf = answerText.toLowerCase(Locale.UK).indexOf(queryText, indexOf + 1);
            }
            // Every answer is followed by a newline. The replace below removes the last one, which
            // relies on the question having at least one answer.
            answersBuilder.append(answerSpans).append('\n');
        }
        //Replace last line break with empty string
        answersBuilder.replace(answersBuilder.length() - 1, answersBuilder.length(), "");
        questionHolder.answersView.setText(answersBuilder);

        //Hide divider for the last item
        if (position == results.size() - 1) {
            // INVISIBLE rather than GONE keeps the space the divider takes on the last row.
            questionHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            questionHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds item views itself; passing parent still
        // gives the inflated root its layout params.
        View view = inflater.inflate(R.layout.layout_search_item, parent, false);
        return new QuestionViewHolder(view);
    }
}
