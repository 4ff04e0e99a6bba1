/*
 * Shows the Facebook sharing page and grants the share reward once. A click asks the host
 * activity, as an EventSource, for a bundle; only when that callback fires is the reward recorded,
 * the button shown as done and the practice list adapter set up again. The
 * sharing_on_facebook_done preference decides on creation whether the button starts disabled.
 */
package app.purchase;

import android.app.Activity;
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

public class SharingFacebookFragment extends Fragment {

    /**
     * Acts only with an attached activity whose portrait list fragment is a PracticeFragment.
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

    /**
     * Host activity, set in onAttach and cleared in onDetach; the click handler calls it directly.
     */
    private RewardTracker.EventSource listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An Activity host that does not implement EventSource throws ClassCastException here; a
        // non-Activity context leaves the listener null.
        if (context instanceof Activity) {
            listener = (RewardTracker.EventSource) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.sharing_facebook, container, false);

        TextView likeButton = inflated.findViewById(R.id.like_us_on_fb_button);
        TextView doneIcon = inflated.findViewById(R.id.like_us_on_fb_button_done_icon);
        final SharedPreferences prefs = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        if (prefs.getBoolean("sharing_on_facebook_done", false)) {
            doneIcon.setVisibility(View.VISIBLE);
            likeButton.setEnabled(false);
            likeButton.setAlpha(0.5F);
        } else {
            likeButton.setOnClickListener(v -> {
                // The grant and the done look happen only when the host invokes this callback, not
                // on the click itself.
                listener.requestBundle(b -> {
                    // The fragment's own activity is passed here, rather than the host reference
                    // held in listener.
                    RewardTracker.grantShareReward(getActivity(), prefs, true);
                    doneIcon.setVisibility(View.VISIBLE);
                    likeButton.setEnabled(false);
                    likeButton.setAlpha(0.5F);
                    refreshHostFragment();
                });
            });
        }
        return inflated;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }

}
