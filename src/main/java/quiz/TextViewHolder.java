/*
 * Wraps a row that shows a single header text, finding its TextView once when the holder is
 * created so binding can set it directly.
 */
package quiz;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView text;

    public TextViewHolder(View view) {
        super(view);
        text = view.findViewById(R.id.tv_index_header);
    }
}
