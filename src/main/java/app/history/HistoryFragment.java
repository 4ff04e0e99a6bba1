/*
 * Screen for past mock test results: a bar chart of scores, a list of results, an empty-state
 * message, a start button that opens MockTestActivity, and an upgrade panel tied to purchase
 * state. The host activity must implement ActivityCallbacks and PracticeFragment.PracticeHost;
 * both are captured in onAttach and cleared in onDetach. onCreateView finds the views and wires
 * the listeners. onResume reloads results from TheoryDatabase each time, then refreshes the chart,
 * empty message, adapter and upgrade panel. The upgrade panel also refreshes whenever
 * BillingManager's entitlements change.
 */
package app.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingManager;
import app.database.TestLog;
import app.database.TheoryDatabase;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.mocktest.CustomGraph;
import com.lanrizo.theorytest.mocktest.MockTestActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import practice.ui.PracticeFragment;

import main.ActivityCallbacks;

public class HistoryFragment extends Fragment {
    /**
     * Read from app_settings on each view creation; firebaseAnalytics is only assigned when this
     * is true, and onResume checks the same flag before using it.
     */
    private boolean analyticsEnabled;
    private TextView emptyText;
    private FrameLayout emptyFrame;
    private TextView upgradeButton;
    private FirebaseAnalytics firebaseAnalytics;
    private ActivityCallbacks mActivityCallbacks;
    private PracticeFragment.PracticeHost navigator;
    /**
     * Replaced in onResume; updateChart reverses its order for the chart, so the last element
     * becomes the first bar.
     */
    private List results;
    private CustomGraph chart;
    private RecyclerView recyclerView;
    private View chartPlaceholder;
    private TheoryDatabase repository;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Hides the upgrade panel once AppHelpers.isPurchased reports a purchase; runs on every resume
     * and on every entitlements change.
     */
    private void updateEmptyFrame() {
        if (AppHelpers.isPurchased(repository)) {
            emptyFrame.setVisibility(View.GONE);
        } else {
            emptyFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With results, the chart shows their percentages in reverse list order. With none, fixed
     * sample values are shown, either under a placeholder image or dimmed, depending on the theme.
     */
    private void updateChart() {
        if (this.results.size() > 0) {
            // Oldest result first
            int[] percents = new int[this.results.size()];
            int index = this.results.size() - 1;
            while (index >= 0) {
                // Back-to-front mapping: with 3 results, list index 2 fills slot 0, index 1 fills
                // slot 1 and index 0 fills slot 2, each percentage truncated to int.
                percents[(this.results.size() - index) - 1] = (int) ((TestLog) this.results.get(index)).getPercentage();
                index--;
            }
            chart.setChartData(percents);
            // Reset here because an earlier empty state may have dimmed the chart or shown the
            // placeholder.
            chart.setDimmed(false);
            this.chartPlaceholder.setVisibility(View.GONE);

            return;
        } else {
            // Sample data shown when there are no results yet
            this.chart.setChartData(new int[]{15, 25, 26, 48, 55, 49, 75, 78, 99});
            // A non-default theme or night mode shows the placeholder image; only the default
            // theme in day mode dims the sample chart instead.
            if (!AppHelpers.isDefaultTheme(getActivity()) || AppHelpers.isNightModeOn(getActivity())) {
                this.chartPlaceholder.setVisibility(View.VISIBLE);
            } else {
                this.chart.setDimmed(true);
            }
        }
    }

    private void updateEmptyMessage() {
        if (this.results.size() > 0) {
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Both casts throw ClassCastException if the activity does not implement the
            // interface.
            this.mActivityCallbacks = (ActivityCallbacks) context;
            this.navigator = (PracticeFragment.PracticeHost) context;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Required for onPrepareOptionsMenu and onOptionsItemSelected to be called on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        sharedPreferences.getBoolean("are_primary_categories_chosen", true);
        this.analyticsEnabled = sharedPreferences.getBoolean("analytics_enabled_current_value", true);
        if (this.analyticsEnabled) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }
        // Must be set before onResume, which loads results from it.
        this.repository = TheoryDatabase.getInstance(requireContext());
        View rootView = layoutInflater.inflate(R.layout.history_fragment, viewGroup, false);

        this.chart = (CustomGraph) rootView.findViewById(R.id.barChart);
        this.emptyText = (TextView) rootView.findViewById(R.id.emptyMessageTextView);
        this.chartPlaceholder = rootView.findViewById(R.id.imageView4);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The adapter is set later, in onResume, and only when there are results.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TextView startButton = (TextView) rootView.findViewById(R.id.startButton);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent startIntent = MockTestActivity.getStartIntent(getActivity());

                startActivity(startIntent);
            }
        });
        emptyFrame = (FrameLayout) rootView.findViewById(R.id.emptyFrame);
        upgradeButton = (TextView) rootView.findViewById(R.id.emptyFrameButton);
        // navigator is the host set in onAttach, so clicks reach the activity's upgrade prompt.
        upgradeButton.setOnClickListener(v -> navigator.showUpgradePrompt());

        // Tied to the view lifecycle, so observation stops with this view and starts again with
        // the next view created.
        BillingManager.INSTANCE.getEntitlements().observe(getViewLifecycleOwner(), given -> updateEmptyFrame());

        ActivityHelper.applyInsets(rootView.findViewById(R.id.scrollView));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after detaching.
        this.mActivityCallbacks = null;
        this.navigator = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the mock test info item is handled here; every other item goes to the superclass.
        if (menuItem.getItemId() == R.id.action_mocktest_info) {
            AppHelpers.createMockTestInfoDialog(getActivity()).show();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is shared, so items meant for other screens are hidden and only mock test info
        // is shown; the toolbar button is hidden through the activity callbacks.
        menu.findItem(R.id.action_reset).setVisible(false);
        menu.findItem(R.id.action_test_tutorial).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_mocktest_info).setVisible(true);
        this.mActivityCallbacks.setToolbarButtonVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mActivityCallbacks.setToolbarTitle("Mock Test", false);

        // Reloaded on every resume, so a mock test finished in MockTestActivity appears on return.
        this.results = this.repository.getVehicleMockTests();

        updateChart();
        updateEmptyMessage();

        if (this.results.size() > 0) {
            // A new adapter on each resume also restarts the intro animation for the bars.
            HistoryAdapter historyAdapter = new HistoryAdapter(getActivity(), this.results);
            this.recyclerView.setAdapter(historyAdapter);
        }

        updateEmptyFrame();

        if (this.analyticsEnabled) {
            this.firebaseAnalytics.setCurrentScreen(getActivity(), "Mock Start", getClass().getSimpleName());
        }

        AppHelpers.logMessage(getActivity(), "Mock Start");
    }
}
