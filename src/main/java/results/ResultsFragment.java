/*
 * Builds its list by hand on each onCreateView. It reads every test log, newest first, adds one
 * plain TextView per log, and adds a single message row when there are none. The host activity,
 * cast in onAttach, must be set before then, because onCreateView uses it for the toolbar title.
 */
package results;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.TestLog;
import app.database.TheoryDatabase;

import com.lanrizo.theorytest.auxiliary.AppHelpers;

import java.util.List;

import main.ActivityCallbacks;

/**
 * The Results screen of the drawer: every saved test, newest first, with its kind, date and score.
 */
public class ResultsFragment extends Fragment {

    private ActivityCallbacks host;

    public static ResultsFragment newInstance() {
        return new ResultsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement ActivityCallbacks.
        // onCreateView relies on host being set here.
        host = (ActivityCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        host.setToolbarTitle("Results", false);

        // 16 dp converted to pixels with the screen density.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // The list is ordered by the date column in descending order, so the newest test comes
        // first.
        List logs = TheoryDatabase.getInstance(requireContext()).queryTestLogs(null, "date DESC");
        for (Object item : logs) {
            TestLog log = (TestLog) item;
            TextView row = new TextView(requireContext());
            row.setPadding(padding, padding, padding, padding);
            // The stored date goes through fromAppleSeconds before formatting. The cast truncates
            // the percentage, so 84.9 shows as 84%.
            row.setText((log.isMock() ? "Mock test" : "Practice") + "  "
                    + DateFormat.format("dd MMM yyyy", AppHelpers.fromAppleSeconds(log.getDate())) + "  "
                    + (int) log.getPercentage() + "%");
            list.addView(row);
        }
        if (logs.isEmpty()) {
            TextView empty = new TextView(requireContext());
            empty.setPadding(padding, padding, padding, padding);
            empty.setText("No tests yet. Your results show here once you finish a test.");
            list.addView(empty);
        }
        return scrollView;
    }
}
