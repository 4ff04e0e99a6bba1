/*
 * Hosts the question search results list. onCreateView reads the analytics preference, gets the
 * database instance and sets up a vertical RecyclerView. showResults then queries the database for
 * a search string and installs a new adapter with the matches and the topic names. Because
 * showResults uses the repository and the list view, it depends on onCreateView having run first.
 * The options menu hides its settings, clear and shuffle items and expands search. Tapping a row
 * opens the revise screen.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.TheoryDatabase;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.RecyclerItemClickSupport;
import com.lanrizo.theorytest.questions.QuestionsActivity;
import com.lanrizo.theorytest.startscreen.search.ReviseSearchResultsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;

import quiz.Question;

public class SearchResultsFragment extends Fragment {

    //Database
    private TheoryDatabase repository;

    private RecyclerView recyclerView;
    private boolean analyticsEnabled;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences preferences = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        //Initialise analytics
        analyticsEnabled = preferences.getBoolean("analytics_enabled_current_value", true);
        // A missing preference counts as enabled. When analytics is disabled the field stays null,
        // and onResume checks the same flag before using it.
        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(getActivity());
        }

        View v = inflater.inflate(R.layout.fragment_search_results_layout, container, false);

        repository = TheoryDatabase.getInstance(requireContext());

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem settingsItem = menu.findItem(R.id.menu_action_settings);
        settingsItem.setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search view is expanded only while collapsed, so preparing the menu again does not
        // expand it a second time.
        if (!searchItem.isActionViewExpanded()) {
            //Focus on search view
            searchItem.expandActionView();
        }
        MenuItem clearItem = menu.findItem(R.id.menu_clear_results);
        clearItem.setVisible(false);
        MenuItem shuffleItem = menu.findItem(R.id.menu_action_shuffle);
        shuffleItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        final String screenName = "Search View";
        if (analyticsEnabled) {
            analytics.setCurrentScreen(getActivity(), screenName, this.getClass().getSimpleName());
        }
        // The screen is logged locally whether or not analytics is enabled.
        AppHelpers.logMessage(getActivity(), screenName);
    }

    public static SearchResultsFragment newInstance() {
        return new SearchResultsFragment();
    }

    public void showResults(final String query) {
        // Each call runs a fresh query and replaces the previous adapter, and with it the previous
        // results.
        List<Question> questions = repository.searchQuestions(query);
        HashMap<String, String> titles = repository.getTopicNames();
        SearchResultsAdapter adapter = new SearchResultsAdapter(getActivity(), query, questions, titles);
        recyclerView.setAdapter(adapter);

        // A tap passes the whole result list, as a where and an order-by clause, with the tapped
        // position, not just the one question.
        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                (recyclerView, position, v) -> {
                    // The clauses are built at tap time from the list this call fetched.
                    String whereClause = QuestionsActivity.buildWhereClause(questions);
                    String orderByClause = QuestionsActivity.buildOrderByClause(questions);
                    startActivity(ReviseSearchResultsActivity.createIntent(getActivity(), whereClause, orderByClause, position));
                });
    }
}
