/*
 * Builds a plain scrolling list in onCreateView: one row for each primary category returned by the
 * database, then one case-study summary row if case_studies.json yields any case study. Tapping an
 * unlocked topic starts TestOptionsActivity for that single topic index. Tapping the case-study
 * row starts CaseStudiesQuestionsActivity with the parsed list. Read or parse errors are logged
 * and leave an empty or partial list, which either hides the case-study row or shrinks its counts.
 */
package topics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.category.PrimaryCategory;
import app.database.TheoryDatabase;
import casestudy.CaseStudy;
import casestudy.CaseStudyPart;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.case_studies.CaseStudiesQuestionsActivity;
import com.lanrizo.theorytest.practice.TestOptionsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import main.ActivityCallbacks;

/**
 * The Topics screen of the drawer: every topic with its progress, where an unlocked topic opens
 * the test options for it, and the case studies (assets/case_studies.json) with their progress.
 */
public class TopicsFragment extends Fragment {

    private ActivityCallbacks host;

    public static TopicsFragment newInstance() {
        return new TopicsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement ActivityCallbacks.
        // onCreateView needs host for the toolbar title.
        host = (ActivityCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        host.setToolbarTitle("Topics", false);

        List categories = TheoryDatabase.getInstance(requireContext()).loadPrimaryCategories(true);
        for (Object item : categories) {
            PrimaryCategory category = (PrimaryCategory) item;
            // A locked row shows "(locked)" instead of a percent and gets no click listener, so
            // tapping it does nothing.
            TextView row = addRow(list, category.getTitle() + (category.isLocked() ? "  (locked)" : "  " + category.getProgress() + "%"));
            if (!category.isLocked()) {
                // Each lambda captures its own category, so every row opens test options for the
                // topic it shows, passed as a one-element array.
                row.setOnClickListener(v -> startActivity(TestOptionsActivity.createIntent(requireContext(), new long[]{category.getTopicIndex()}, false)));
            }
        }

        // loadCaseStudies never returns null, so when the file cannot be read the list is empty
        // and the case-study row is skipped. Being final lets the click lambda capture it.
        final ArrayList<CaseStudy> caseStudies = loadCaseStudies();
        if (!caseStudies.isEmpty()) {
            int answeredRight = 0;
            int parts = 0;
            android.content.SharedPreferences prefs = requireContext().getSharedPreferences("prefs_case_studies", Context.MODE_PRIVATE);
            for (CaseStudy caseStudy : caseStudies) {
                for (CaseStudyPart part : caseStudy.getParts()) {
                    parts++;
                    // A part counts once when its stored progress is above zero. For example, 3
                    // case studies of 4 parts each, with 5 parts above zero, show "5/12".
                    if (CaseStudiesQuestionsActivity.getCaseStudyProgress(prefs, part.getQuestionId()) > 0) {
                        answeredRight++;
                    }
                }
            }
            TextView row = addRow(list, "Case studies  " + answeredRight + "/" + parts);
            row.setOnClickListener(v -> startActivity(CaseStudiesQuestionsActivity.createIntent(requireContext(), caseStudies)));
        }
        return scrollView;
    }

    private TextView addRow(LinearLayout list, String text) {
        TextView row = new TextView(requireContext());
        // 16 dp converted to pixels with the screen density.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(18);
        row.setText(text);
        list.addView(row);
        return row;
    }

    private ArrayList<CaseStudy> loadCaseStudies() {
        ArrayList<CaseStudy> caseStudies = new ArrayList<>();
        // try-with-resources closes the asset stream even when reading or parsing throws.
        try (InputStream in = requireContext().getAssets().open("case_studies.json")) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray partsArray = object.getJSONArray("parts");
                List<CaseStudyPart> parts = new ArrayList<>();
                for (int j = 0; j < partsArray.length(); j++) {
                    JSONObject part = partsArray.getJSONObject(j);
                    // getString throws JSONException when a key is missing, which stops the parse
                    // at that case study. The case studies added before it stay in the returned
                    // list.
                    parts.add(new CaseStudyPart(part.getString("questionId"), part.getString("text")));
                }
                caseStudies.add(new CaseStudy(object.getString("scenario"), parts));
            }
        } catch (IOException | JSONException e) {
            AppHelpers.logMessage(requireContext(), "Case studies could not be read: " + e);
        }
        return caseStudies;
    }
}
