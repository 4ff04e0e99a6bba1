package options;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrizo.theorytest.R;

/**
 * The views of one printed answer option (layout option): its picture, its text and its check box.
 */
public class OptionViewHolder {
    public ImageView imageView;
    public TextView textView;
    public ImageView checkboxView;

    public OptionViewHolder(View view) {
        imageView = view.findViewById(R.id.option_image);
        textView = view.findViewById(R.id.option_text);
        checkboxView = view.findViewById(R.id.option_checkbox);
    }
}
