package practiceitems;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

/**
 * Row of the flagged-questions header: the row (highlighted when selected), the count and the
 * count's container.
 */
public class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
    public View row;
    public TextView countText;
    public View container;

    public GroupHeaderViewHolder(View itemView) {
        super(itemView);
        row = itemView.findViewById(R.id.practice_row);
        countText = itemView.findViewById(R.id.practice_count);
        container = itemView.findViewById(R.id.practice_count_container);
    }
}
