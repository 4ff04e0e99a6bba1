/*
 * Builds its layout in code: a progress line and two buttons that start PersonalTrainerActivity
 * and LearningCurveActivity. The host, cast to ActivityCallbacks on attach, receives the toolbar
 * title each time the view is created, and onResume reloads the percentage from TheoryDatabase.
 */
package main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.TheoryDatabase;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.personaltrainer.LearningCurveActivity;
import com.lanrizo.theorytest.personaltrainer.PersonalTrainerActivity;

/**
 * The Personal Trainer screen of the drawer: how much of the question bank is answered right,
 * a session with the personal trainer, and the learning curve.
 */
public class StatsFragment extends Fragment {

    private ActivityCallbacks host;
    private TextView progress;

    public static StatsFragment newInstance() {
        return new StatsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement ActivityCallbacks or this throws; onCreateView uses host and
        // runs after onAttach.
        host = (ActivityCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // Converts 16 dp to pixels; at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // false marks this as not the top fragment for the toolbar.
        host.setToolbarTitle(getString(R.string.personal_trainer), false);

        progress = new TextView(context);
        progress.setTextSize(18);
        layout.addView(progress);

        Button trainer = new Button(context);
        trainer.setText("Start a session");
        // The captured context is the one from requireContext, valid while the view exists.
        trainer.setOnClickListener(v -> startActivity(PersonalTrainerActivity.createIntent(context)));
        layout.addView(trainer);

        Button curve = new Button(context);
        curve.setText("Learning curve");
        curve.setOnClickListener(v -> startActivity(new Intent(context, LearningCurveActivity.class)));
        layout.addView(curve);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every return, so a finished session shows at once.
        progress.setText(Math.round(TheoryDatabase.getInstance(requireContext()).percentWithAttempts(0))
                + "% of the questions not tried yet");
    }
}
