/*
 * Looks up the row's views once, when the holder is created, so binding code can set them
 * directly. The circle uses the same id, progress_view, that the in-progress row uses for its
 * ProgressBar.
 */
package practiceitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

/**
 * Row of a topic at 100 %: icon, title, a full circle and the percent.
 */
public class CompleteCategoryViewHolder extends RecyclerView.ViewHolder {
    public View row;
    public ImageView icon;
    public TextView title;
    public CircleView circle;
    public TextView percentText;

    public CompleteCategoryViewHolder(View itemView) {
        super(itemView);
        row = itemView.findViewById(R.id.practice_row);
        icon = itemView.findViewById(R.id.practice_icon);
        title = itemView.findViewById(R.id.practice_title);
        // In this row's layout, progress_view must be a CircleView, or this assignment throws a
        // ClassCastException.
        circle = itemView.findViewById(R.id.progress_view);
        percentText = itemView.findViewById(R.id.practice_percent);
    }
}
