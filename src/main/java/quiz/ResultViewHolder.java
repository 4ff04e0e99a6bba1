/*
 * Keeps the views of a result row: the header title, the score progress bar, the percentage text,
 * the summary text and the pass mark view. They are found once when the holder is built and can
 * then be filled on each bind without new lookups.
 */
package quiz;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.questions.PassMarkView;

public class ResultViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public TextView percentage;
    public PassMarkView passMark;
    public TextView summary;
    public TextView title;

    public ResultViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.tv_result_header);
        progressBar = view.findViewById(R.id.score_pie);
        percentage = view.findViewById(R.id.tv_percentage);
        summary = view.findViewById(R.id.tv_result_summary);
        passMark = view.findViewById(R.id.pass_mark);
    }
}
