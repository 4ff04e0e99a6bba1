package feedback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.practice.RequestForFeedbackView;

/**
 * Row of the practice list that asks for a rating or feedback.
 */
public class FeedbackRequestViewHolder extends RecyclerView.ViewHolder {
    public RequestForFeedbackView requestView;

    public FeedbackRequestViewHolder(View itemView) {
        super(itemView);
        requestView = itemView.findViewById(R.id.request_view);
    }
}
