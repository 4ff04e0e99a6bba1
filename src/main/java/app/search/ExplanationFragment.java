/*
 * Shows one quiz question read-only: its optional image, its text, the outcome of the last
 * attempt, and every answer marked with a tick or a cross. It also offers a dialog with the
 * question's explanation on demand. newInstance puts the Question into the argument bundle and
 * onCreate reads it back into a field. Both onCreateView and createDialog read that field, so
 * neither works before onCreate has run. The label layout reference is kept once the view is built
 * so that setLabelVisible can toggle the label later.
 */
package app.search;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.label.LabeledLinearLayout;

import java.util.List;

import quiz.Answer;
import quiz.Question;

public class ExplanationFragment extends Fragment {

    private Question question;
    private LabeledLinearLayout labeledLayout;

    private AlertDialog createDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("DVSA explanation")
                .setMessage(question.getExplanation())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();

        // AlertDialog creates its buttons only when it is shown, so getButton would return null
        // before then; the theme color is therefore applied in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(AppHelpers.getThemeColor(getActivity()));
            }
        });

        return dialog;
    }

    /**
     * Build instances through this factory: onCreate reads the Parcelable question from these
     * arguments. A fragment made with the plain constructor has no arguments, so getArguments()
     * would return null there.
     */
    public static ExplanationFragment newInstance(Question question) {
        Bundle args = new Bundle();
        args.putParcelable("question_arg", question);
        ExplanationFragment fragment = new ExplanationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new dialog on every call, using the question set in onCreate and the attached
     * activity for both the builder and the theme color.
     */
    public void showDialog() {
        createDialog().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = getArguments().getParcelable("question_arg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_explaination_fragment, container, false);
        ImageView ivQuestionImage = v.findViewById(R.id.question_ivTitleImage);
        if (TextUtils.isEmpty(question.getImageName())) {
            //Hide image view when there is no image
            ivQuestionImage.setVisibility(View.GONE);
        } else {
            //Restore view visibility
            ivQuestionImage.setVisibility(View.VISIBLE);
            // The stored name is lowercased before the lookup because Android resource names are
            // lowercase; getIdentifier returns 0 when the app package has no drawable of that
            // name.
            final int imageResource = getResources().getIdentifier(question.getImageName().toLowerCase(), "drawable", getActivity().getPackageName());
            ivQuestionImage.setImageResource(imageResource);
        }

        TextView tvQuestionText = v.findViewById(R.id.question_tvQuestionTitle);
        tvQuestionText.setText(question.getQuestionText());

        //Show label if required
        labeledLayout = v.findViewById(R.id.answers_incorrect_label);
        labeledLayout.setLabelVisible(question.isLabelVisible());

        //Update question status
        final int questionResult = question.getResult();
        final TextView questionResultLabel = v.findViewById(R.id.question_result_label);
        // Only the sign of the result matters: any positive value reads as correct, any negative
        // value as wrong, and zero as unanswered. Each case gets its own text and color.
        if (questionResult > 0) {
            questionResultLabel.setText("Last attempt was correct");
            questionResultLabel.setTextColor(Color.parseColor("#00c853"));
        } else if (questionResult < 0) {
            questionResultLabel.setText("Last attempt was wrong");
            questionResultLabel.setTextColor(Color.parseColor("#d50000"));
        } else if (questionResult == 0) {
            questionResultLabel.setText("Unanswered");
            questionResultLabel.setTextColor(Color.parseColor("#ffa500"));
        }

        //Populate answers
        ViewGroup answersLayout = v.findViewById(R.id.question_answersListLayout);
        List<Answer> answers = question.getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            Answer ans = answers.get(i);

            //Create holder layout for answer item
            final View answerView = inflater.inflate(R.layout.layout_single_answer, null);
            // Inserting at childCount - 1 keeps the layout's existing last child after all the
            // answers. With one child F, answer 0 goes to index 0 giving [A0, F], its divider to 1
            // giving [A0, D, F], and answer 1 to 2 giving [A0, D, A1, F]. The views are inflated
            // with a null root, so the layout params are passed here.
            answersLayout.addView(answerView, answersLayout.getChildCount() - 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //Check whether divider needed
            if (i != answers.size() - 1) {
                //Insert divider
                final View dividerView = inflater.inflate(R.layout.layout_answers_item_divider, null);
                // Dividers are added only between answers, so n answers get n - 1 dividers.
                answersLayout.addView(dividerView, answersLayout.getChildCount() - 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            //Populate answer views
            ImageView ivAnswerImage = answerView.findViewById(R.id.answer_image);
            TextView tvAnswerText = answerView.findViewById(R.id.answer_text);

            if (!TextUtils.isEmpty(ans.getImageName())) {
                // Image and text are exclusive: an answer with an image name shows only its image,
                // and one without shows only its text.
                ivAnswerImage.setVisibility(View.VISIBLE);
                tvAnswerText.setVisibility(View.GONE);

                //Display answer image
                final int imageResource = getResources().getIdentifier(ans.getImageName().toLowerCase(), "drawable", getActivity().getPackageName());
                ivAnswerImage.setImageResource(imageResource);
            } else {
                ivAnswerImage.setVisibility(View.GONE);
                tvAnswerText.setVisibility(View.VISIBLE);

                //Display answer text
                tvAnswerText.setText(ans.getText());
            }

            //Set test result icon
            if (ans.isCorrect()) {
                // The icon depends on isCorrect alone, so every answer is marked whatever the last
                // attempt's result was.
                ImageView ivCorrect = answerView.findViewById(R.id.answer_result_icon);
                ivCorrect.setImageResource(R.drawable.ic_tick_green);
            } else {
                ImageView ivIncorrect = answerView.findViewById(R.id.answer_result_icon);
                ivIncorrect.setImageResource(R.drawable.ic_cross_red);
            }
        }

        return v;
    }

    /**
     * Before onCreateView the reference is null and the call is ignored; the view takes its label
     * visibility from question.isLabelVisible() when it is built.
     */
    public void setLabelVisible(boolean visible) {
        if (labeledLayout != null) {
            labeledLayout.setLabelVisible(visible);
        }
    }
}
