/*
 * Shows a like-us page whose button grants the Facebook-like reward once and then shows the button
 * as done. The like_us_on_facebook_done preference decides when the view is created whether the
 * button starts disabled, so reopening the page after a grant shows it done. After a grant, the
 * practice fragment in the portrait list container has its adapter set up again.
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrizo.theorytest.R;

import practice.ui.PracticeFragment;

public class LikeUsFragment extends Fragment {

    /**
     * Acts only when an activity is attached and the fragment in the portrait list container is a
     * PracticeFragment; otherwise nothing happens.
     */
    private void refreshHostFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment hostFragment = activity.getSupportFragmentManager().findFragmentById(R.id.listContentFragmentPortrait);
            if (hostFragment instanceof PracticeFragment) {
                ((PracticeFragment) hostFragment).setupAdapter();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.like_us, container, false);

        TextView likeButton = inflated.findViewById(R.id.like_us_on_fb_button);
        TextView doneIcon = inflated.findViewById(R.id.like_us_on_fb_button_done_icon);
        // Same app_settings file that RewardTracker writes its done flags to, so the check below
        // sees a grant made from any page.
        final SharedPreferences prefs = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        if (prefs.getBoolean("like_us_on_facebook_done", false)) {
            doneIcon.setVisibility(View.VISIBLE);
            likeButton.setEnabled(false);
            likeButton.setAlpha(0.5F);
        } else {
            // A click opens the page and records the reward, then applies the same done look as
            // above directly, without reading the preference again.
            likeButton.setOnClickListener( v -> {
                RewardTracker.rewardLikeUs(getActivity(), prefs);
                doneIcon.setVisibility(View.VISIBLE);
                likeButton.setEnabled(false);
                likeButton.setAlpha(0.5F);
                // Runs after the grant has unlocked a category, so the rebuilt list can reflect
                // it.
                refreshHostFragment();
            });
        }
        return inflated;
    }
}
