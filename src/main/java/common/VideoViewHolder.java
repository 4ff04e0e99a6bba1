/*
 * Looks up each child view of a video cell once when the holder is created and exposes them as
 * public fields for the adapter to set on every bind. The five stars are separate fields rather
 * than an array, so rating code addresses each by name.
 */
package common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

/**
 * One video cell: thumbnail, number, up to five stars, an overlay for locked or selected videos,
 * a lock icon and the download progress.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public TextView numberText;
    public View star1;
    public View star2;
    public View star3;
    public View star4;
    public View star5;
    public View overlay;
    public View lockIcon;
    public ProgressBar progressBar;

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        numberText = itemView.findViewById(R.id.number_text);
        star1 = itemView.findViewById(R.id.star1);
        star2 = itemView.findViewById(R.id.star2);
        star3 = itemView.findViewById(R.id.star3);
        star4 = itemView.findViewById(R.id.star4);
        star5 = itemView.findViewById(R.id.star5);
        overlay = itemView.findViewById(R.id.overlay);
        lockIcon = itemView.findViewById(R.id.lock_icon);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }
}
