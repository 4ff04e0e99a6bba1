package app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.label.LabeledRelativeLayout;

/**
 * Holds the views of one search result row. The constructor throws if an id refers to a view of
 * another type in layout_search_item.
 */
public class QuestionViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView iconView;
    public TextView bodyView;
    public TextView answersView;
    public LabeledRelativeLayout labelLayout;
    public View divider;

    public QuestionViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.search_item_title);
        iconView = itemView.findViewById(R.id.question_ivTitleImage);
        bodyView = itemView.findViewById(R.id.question_tvQuestionTitle);
        answersView = itemView.findViewById(R.id.search_item_answers);
        labelLayout = itemView.findViewById(R.id.search_item_label);
        divider = itemView.findViewById(R.id.search_item_divider);
    }
}
