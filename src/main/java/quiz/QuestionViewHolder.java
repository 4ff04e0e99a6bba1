/*
 * Holds the container, main image, question text and icon views of a question list row. They are
 * found once in the constructor, so binding code can set them without repeated findViewById calls.
 */
package quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.label.LabeledRelativeLayout;

public class QuestionViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public LabeledRelativeLayout container;
    public ImageView image;
    public TextView text;

    public QuestionViewHolder(View view) {
        super(view);
        this.container = view.findViewById(R.id.container);
        this.image = view.findViewById(R.id.iv_main);
        this.text = view.findViewById(R.id.tv_question);
        this.icon = view.findViewById(R.id.question_icon);
    }
}
