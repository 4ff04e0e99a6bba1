/*
 * Caches the five views of an in-progress topic row when the holder is created, so binding code
 * can set them without further lookups.
 */
package practiceitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

/**
 * Row of a topic not yet complete: icon, title, progress bar and percent.
 */
public class ProgressCategoryViewHolder extends RecyclerView.ViewHolder {
    public View row;
    public ImageView icon;
    public TextView title;
    public ProgressBar progressBar;
    public TextView percentText;

    public ProgressCategoryViewHolder(View itemView) {
        super(itemView);
        row = itemView.findViewById(R.id.practice_row);
        icon = itemView.findViewById(R.id.practice_icon);
        title = itemView.findViewById(R.id.practice_title);
        // This is the same id as the complete row's circle. In this layout it must be a
        // ProgressBar, or the assignment throws a ClassCastException.
        progressBar = itemView.findViewById(R.id.progress_view);
        percentText = itemView.findViewById(R.id.practice_percent);
    }
}
