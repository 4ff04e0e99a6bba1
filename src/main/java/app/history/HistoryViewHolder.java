/*
 * Holds the four views of a history row, looked up once per inflated row so that HistoryAdapter
 * can fill them on every bind without searching again.
 */
package app.history;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView dateText;
    public TextView durationText;
    public ProgressBar progressBar;
    public TextView percentText;

    public HistoryViewHolder(View view) {
        super(view);
        this.dateText = (TextView) view.findViewById(R.id.dateTextView);
        // The duration text is written into the view whose id is questionTextView.
        this.durationText = (TextView) view.findViewById(R.id.questionTextView);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.percentText = (TextView) view.findViewById(R.id.percentTextView);
    }
}
