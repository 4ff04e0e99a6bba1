/*
 * Shows stored test logs as rows with a date, a duration and a score bar with a percentage. One
 * ValueAnimator is created and started when the adapter is built. Rows bound while it is still
 * running register update listeners, so their bar and percentage climb from 0 to the score
 * together. Rows bound after it ends show the final score at once. Rows are inflated from
 * history_item_layout and held in HistoryViewHolder.
 */
package app.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.database.TestLog;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every row; runs once from 0 to 1 over 1.5 seconds, starting in the constructor.
     */
    private ValueAnimator animator;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to TestLog on bind; getItemCount reads its current size.
     */
    private List items;

    public HistoryAdapter(Context myContext, List itemList) {
        this.context = myContext;
        this.inflater = LayoutInflater.from(this.context);
        this.items = itemList;
        this.animator = ValueAnimator.ofFloat(0, 1);
        this.animator.setDuration(1500L);
        this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Starting here ties the animation window to adapter creation, so an adapter built later
        // gets a fresh intro animation.
        this.animator.start();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TestLog testLog = (TestLog) items.get(i);
        final HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        // The stored date goes through AppHelpers.fromAppleSeconds to become epoch milliseconds
        // before Calendar can use it.
        long millis = AppHelpers.fromAppleSeconds(testLog.getDate());
        Calendar instance = Calendar.getInstance();

        instance.setTimeInMillis(millis);
        // The month name is always the short English form, whatever the device locale, followed by
        // day and year.
        holder.dateText.setText(instance.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH) + " " + instance.get(Calendar.DAY_OF_MONTH) + ", " + instance.get(Calendar.YEAR));

        int seconds = testLog.getDurationSeconds();
        // Seconds are split into whole minutes and leftover seconds for the history_test_time
        // format; for example, 125 seconds passes 2 and 5.
        holder.durationText.setText(String.format(this.context.getString(R.string.history_test_time), seconds / 60, seconds % 60));

        // The cast truncates toward zero, so a percentage of 79.9 shows as 79.
        final int percent = (int) testLog.getPercentage();

        // While the shared intro animation runs, progress grows with it
        if (animator.isRunning()) {
            // Each bind during the running animation adds another listener to the shared animator,
            // and each listener updates its own holder.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The animated fraction scales the score; for example, 0.5 with a percent of
                    // 80 gives a progress of 40.
                    int progress = (int) ((Float) valueAnimator.getAnimatedValue() * percent);
                    holder.progressBar.setProgress(progress);
                    holder.percentText.setText(progress + "%");
                }
            });
        } else {
            holder.progressBar.setProgress(percent);
            holder.percentText.setText(percent + "%");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new HistoryViewHolder(this.inflater.inflate(R.layout.history_item_layout, viewGroup, false));
    }
}
