/*
 * Finds the icon and title once, at creation. A locked row holds no row, progress or percent
 * views, so binding code sets only these two.
 */
package practiceitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

/**
 * Row of a locked topic: icon and title only.
 */
public class DisabledCategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;

    public DisabledCategoryViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.practice_icon);
        title = itemView.findViewById(R.id.practice_title);
    }
}
