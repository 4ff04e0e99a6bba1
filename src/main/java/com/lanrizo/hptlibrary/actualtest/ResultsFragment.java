/*
 * Shows the completed videos of a test with their star ratings and star total, and records a pass
 * in the app settings. The SQL selection and order packed by newInstance are used once in onCreate
 * to load the videos through AccountInfo. The score line and ResultsAdapter's rows then both read
 * that same list. Row clicks go to the host activity when it implements OnVideoClickListener, held
 * only between onAttach and onDetach.
 */
package com.lanrizo.hptlibrary.actualtest;

import com.lanrizo.theorytest.R;

import com.lanrizo.theorytest.auxiliary.RecyclerItemClickSupport;
import common.VideoUriSupplier;
import common.VideoViewHolder;
import model.VideoItem;

import progress.AccountInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Summary after a video test: the completed videos with their star ratings and the total score.
 * Tapping a video asks the host to replay it for review. A total of at least 44 out of 75 (the
 * pass mark of the real test, scaled to the number of videos) counts as a pass for the rate
 * prompt of the video list.
 */
public class ResultsFragment extends Fragment {
    private OnVideoClickListener listener;
    private List videos;

    public interface OnVideoClickListener {
        void onVideoClick(int videoId);
    }

    /**
     * @param selection SQL selection of the completed videos.
     * @param orderBy   SQL order of the rows, the order in which they were completed.
     */
    public static ResultsFragment newInstance(VideoUriSupplier uriSupplier, String selection,
                                              String orderBy) {
        Bundle args = new Bundle();
        args.putParcelable("uri_supplier", uriSupplier);
        args.putString("selection", selection);
        args.putString("order_by", orderBy);
        ResultsFragment f = new ResultsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves listener null, so replay requests are
        // dropped instead of failing on a cast.
        if (context instanceof OnVideoClickListener) {
            listener = (OnVideoClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before onCreateView, because both the score line and the adapter read this
        // list; row order follows the order_by argument.
        videos = AccountInfo.getInstance(getActivity()).queryVideos(
                getArguments().getString("selection"), null,
                getArguments().getString("order_by"), null);
        // Counted once per test, not again after recreation.
        if (savedInstanceState == null && isPassed()) {
            SharedPreferences prefs = getActivity().getSharedPreferences("app_settings",
                                                                         Context.MODE_PRIVATE);
            // passed_count is read with a default of 0, so the first pass stores 1.
            prefs.edit()
                 .putBoolean("passed_test_in_current_session", true)
                 .putInt("passed_count", prefs.getInt("passed_count", 0) + 1)
                 .apply();
        }
    }

    private int totalScore() {
        int total = 0;
        for (VideoItem video : (List<VideoItem>) videos) {
            total += video.getStars();
        }
        return total;
    }

    private boolean isPassed() {
        // Each video scores up to 5 stars, so a pass means total/(5*size) reaches 44/75. With 10
        // videos, 29 stars gives 2175 < 2200 and fails, while 30 gives 2250 and passes. An empty
        // list never passes, though 0 >= 0 would hold.
        return !videos.isEmpty() && totalScore() * 75 >= 44 * 5 * videos.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_results, container, false);
        TextView scoreText = root.findViewById(R.id.results_score);
        // The maximum is five stars a video, e.g. 10 videos show "of 50".
        scoreText.setText("Score: " + totalScore() + " of " + videos.size() * 5);

        RecyclerView list = root.findViewById(R.id.results_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new ResultsAdapter());
        RecyclerItemClickSupport.addTo(list).setOnItemClickListener(
                (recyclerView, position, view) -> {
                    if (listener != null) {
                        // The position indexes straight into videos because the adapter shows that
                        // list in the same order.
                        listener.onVideoClick(((VideoItem) videos.get(position)).getId());
                    }
                });
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a click arriving after the fragment leaves its host doesn't call into the old
        // activity.
        listener = null;
    }

    private class ResultsAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            VideoItem video = (VideoItem) videos.get(position);
            Context context = holder.itemView.getContext();
            // Looks the thumbnail up as a drawable resource by the name stored with the video, in
            // the app's own package.
            holder.thumbnail.setImageResource(context.getResources().getIdentifier(
                    video.getImageName(), "drawable", context.getPackageName()));
            holder.numberText.setText(video.getId() + "");
            View[] stars = {holder.star1, holder.star2, holder.star3, holder.star4, holder.star5};
            for (int i = 0; i < stars.length; i++) {
                // Star i shows when i is below the rating, e.g. 3 stars shows the first three; the
                // rest are INVISIBLE, not GONE, so they keep their space in the row.
                stars[i].setVisibility(i < video.getStars() ? View.VISIBLE : View.INVISIBLE);
            }
            // The overlay, lock and progress bar of the item_video row have no use in results, so
            // each bind hides them.
            holder.overlay.setVisibility(View.INVISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
