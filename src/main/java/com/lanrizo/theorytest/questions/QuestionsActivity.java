/*
 * Runs a practice driving theory test: it loads the questions chosen through the launch intent
 * from TheoryDatabase and shows one QuestionFragment per page in a CustomViewPager. The fragments
 * report back through the AnswerCallback methods, which fill the marks, clickedIds and
 * lastCorrectAttempts maps. Leaving through the exit or results dialog writes those maps to the
 * database, uploads test logs through FirestoreSync, and for results hands the maps to
 * ResultsActivity. After a recreation the question list is rebuilt from saved SQL where and order
 * clauses, and the maps are restored as serialized extras. Text-to-speech reading of each question
 * and a chained tutorial of showcase overlays are optional layers on top.
 */
package com.lanrizo.theorytest.questions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.lanrizo.theorytest.auxiliary.BaseQuestionPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.CustomViewPager;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseCallback;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseListener;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseShape;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;

import app.billing.FirestoreSync;
import app.database.TheoryDatabase;
import app.settings2.AccentSelectionListener;
import quiz.Answer;
import quiz.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionsActivity extends AppCompatActivity implements QuestionFragment.AnswerCallback, AccentSelectionListener, TextToSpeech.OnInitListener {
   private TextView questionCounter;
   private ProgressBar progressBar;
   /**
    * Test questions in page order; page index n shows questions.get(n), and several lookups rely
    * on that position match.
    */
   private List questions;
   private ImageButton flagButton;
   private CustomViewPager pager;
   /**
    * Question id to mark. Every loaded id starts at 0, which is read as unanswered; positive
    * values count as correct and any non-zero value counts as answered in saveResults and
    * launchResults.
    */
   private HashMap marks;
   /**
    * Question id to the list of selected answer ids, filled by saveAnswers and passed on to
    * ResultsActivity.
    */
   private HashMap clickedIds;
   /**
    * Holds, with value 0, the ids of questions whose getResult() was 0 when the test was loaded;
    * it is only passed on to ResultsActivity.
    */
   private HashMap shownFirstTime;
   /**
    * Question id to the attempt count from updateStreak, written to the database one entry at a
    * time in saveResults.
    */
   private HashMap lastCorrectAttempts;
   private FirebaseAnalytics analytics;
   private boolean analyticsEnabled;
   private TextToSpeech tts;
   private boolean voiceOverEnabled;
   /**
    * Stays false until the engine reports success and the language is accepted, so speak() is a
    * no-op before that or after a failed init.
    */
   private boolean ttsReady = false;
   /**
    * Wall-clock millis of the last onResume, from which onPause measures the time spent on screen.
    */
   private long lastResumeTime;
   private SharedPreferences prefs;
   private boolean tutorialMode;
   /**
    * Guards the layout listener that starts the tutorial, because layout callbacks fire many times
    * and the tutorial must start once.
    */
   private boolean tutorialStarted;
   /**
    * Set when the user skips the tutorial, and kept across recreation so a restored screen does
    * not start it again.
    */
   private boolean tutorialDone;
   private QuestionsPagerAdapter adapter;
   /**
    * Read from preferences once in onCreate; when false, leaving a page by button or drag first
    * cancels the current fragment's finish callbacks.
    */
   private boolean showResultsInstantly;
   private TheoryDatabase database;

   /**
    * Looks up the fragment of the visible page in the adapter's cache and asks it to drop its
    * finish callbacks; if that page has no cached fragment, nothing happens.
    */
   private void removeCurrentFinishCallbacks() {
      int currentItem = this.pager.getCurrentItem();
      QuestionFragment fragment = (QuestionFragment)this.adapter.getCachedFragment(currentItem);
      if (fragment != null) {
         fragment.removeFinishCallbacks();
      }

   }

   /**
    * Writes the session to the database in three steps: per-question attempt counts, then a test
    * log with the score, then per-question logs under the same timestamp. Each call first uploads
    * the user's test logs through FirestoreSync, whatever the database calls returned.
    */
   private void saveResults() {
      // Each attempt count is written on its own, keyed by the question id used in
      // lastCorrectAttempts.
      Iterator iterator = this.lastCorrectAttempts.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         this.database.setLastCorrectAttempts((Long)entry.getKey(), (Integer)entry.getValue());
      }

      // Answered questions keyed by getAcceptedId rather than getId; unanswered ones (mark 0) are
      // left out, so an untouched test stores no question logs.
      HashMap questionMarks = new HashMap();
      iterator = this.questions.iterator();

      while(iterator.hasNext()) {
         Question question = (Question)iterator.next();
         long mark = (long)(Integer)this.marks.get(question.getId());
         if (mark != 0L) {
            questionMarks.put(question.getAcceptedId(), mark);
         }
      }

      // One timestamp is shared by the test log and its question logs so the two can be matched
      // later.
      long timestamp = AppHelpers.getAppleEpochSeconds();
      Iterator markIterator = this.marks.entrySet().iterator();
      int answeredCount = 0;
      int correctCount = 0;

      // Counts from the marks map, not the question list. Example: marks {a:1, b:-1, c:0, d:2}
      // gives correctCount 2 (values above zero) and answeredCount 3 (non-zero values).
      while(markIterator.hasNext()) {
         Map.Entry entry = (Map.Entry)markIterator.next();
         if ((Integer)entry.getValue() > 0) {
            ++correctCount;
         }

         if ((Integer)entry.getValue() != 0) {
            ++answeredCount;
         }
      }

      float percentage;
      // Percentage of answered questions that were correct: with 2 of 3 above it is 66.67. With
      // nothing answered it is 0 rather than a division by zero.
      if (answeredCount > 0) {
         percentage = (float)correctCount / (float)answeredCount * 100.0F;
      } else {
         percentage = 0.0F;
      }

      // Question logs are written only when the test log insert returns a row id above zero, so no
      // question logs exist without their parent entry.
      if (this.database.insertTestLogDefault(timestamp, 0, false, percentage, true) > 0L) {
         this.database.saveQuestionLogs(questionMarks, timestamp);
      }

      (new FirestoreSync(this, FirebaseFirestore.getInstance())).uploadTestLogsForUser();
   }

   /**
    * Builds an SQL ORDER BY that returns rows in list order instead of id order. For ids 42, 7, 19
    * it yields "CASE _id WHEN 42 THEN 0 WHEN 7 THEN 1 WHEN 19 THEN 2 END ASC", so a requery gives
    * back the same page order.
    */
   public static String buildOrderByClause(List questionList) {
      StringBuilder builder = new StringBuilder();
      builder.append("CASE _id");

      for(int index = 0; index < questionList.size(); ++index) {
         Question question = (Question)questionList.get(index);
         builder.append(" WHEN ");
         builder.append(question.getId());
         builder.append(" THEN ");
         builder.append(index);
      }

      builder.append(" END ASC");
      return builder.toString();
   }

   /**
    * Builds an SQL filter on the listed ids, such as "_id IN (42,7,19)". launchResults passes at
    * least one question because it falls back to the first question when nothing was answered.
    */
   public static String buildWhereClause(List questionList) {
      StringBuilder builder = new StringBuilder();
      builder.append("_id");
      builder.append(" IN (");

      for(int index = 0; index < questionList.size(); ++index) {
         builder.append(((Question)questionList.get(index)).getId());
         builder.append(',');
      }

      // Each id is written with a trailing comma; the last comma is swapped for the closing
      // parenthesis.
      builder.replace(builder.length() - 1, builder.length(), ")");
      return builder.toString();
   }

   /**
    * Builds the confirmation shown on back press outside tutorial mode; only the positive button
    * saves the results and leaves.
    */
   private AlertDialog createExitDialog() {
      final AlertDialog dialog = (new AlertDialog.Builder(this)).setMessage(2131886451).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
         }
      }).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            QuestionsActivity.this.saveResults();
            // Calls the superclass directly because this class's onBackPressed would open the
            // dialog again instead of closing the screen.
            QuestionsActivity.super.onBackPressed();
         }
      }).create();
      // The dialog buttons only exist once it is shown, so the theme colour is applied in the show
      // listener rather than at build time.
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
         @Override
         public void onShow(DialogInterface dialogInterface) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(QuestionsActivity.this));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(QuestionsActivity.this));
         }
      });
      return dialog;
   }

   /**
    * Builds the dialog that ends the test early; confirming saves before launchResults finishes
    * this activity.
    */
   private AlertDialog createShowResultsDialog() {
      final AlertDialog dialog = (new AlertDialog.Builder(this)).setMessage(2131886502).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
         }
      }).setPositiveButton("Show results", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            // Saving must come before launchResults, which calls finish() on this screen.
            QuestionsActivity.this.saveResults();
            QuestionsActivity.this.launchResults();
         }
      }).create();
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
         @Override
         public void onShow(DialogInterface dialogInterface) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(QuestionsActivity.this));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(QuestionsActivity.this));
         }
      });
      return dialog;
   }

   /**
    * Opens ResultsActivity for the answered questions only, in test order, passing the maps so the
    * results screen can show marks and chosen answers, then closes this screen.
    */
   private void launchResults() {
      ArrayList answeredIds = new ArrayList(this.clickedIds.size());
      // A question counts as answered when its mark is non-zero, the same rule saveResults uses.
      Iterator iterator = this.marks.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Long questionId = (Long)entry.getKey();
         if ((Integer)entry.getValue() != 0) {
            answeredIds.add(questionId);
         }
      }

      // Walking the question list rather than the id list keeps the test order for the clauses
      // built below.
      ArrayList answeredQuestions = new ArrayList(answeredIds.size());
      iterator = this.questions.iterator();

      while(iterator.hasNext()) {
         Question question = (Question)iterator.next();
         if (answeredIds.contains(question.getId())) {
            answeredQuestions.add(question);
         }
      }

      // With nothing answered, the first question is sent so the where clause still lists at least
      // one id.
      if (answeredQuestions.isEmpty()) {
         answeredQuestions.add((Question)this.questions.get(0));
      }

      String whereClause = buildWhereClause(answeredQuestions);
      String orderByClause = buildOrderByClause(answeredQuestions);
      // The results screen receives SQL clauses rather than question objects and loads the rows
      // itself; tutorialMode is passed through.
      this.startActivity(ResultsActivity.newIntent(this, whereClause, orderByClause, this.marks, this.clickedIds, this.shownFirstTime, false, this.tutorialMode, "Results (Practice Test)", "Test (Practice Test, Results)"));
      // finish() removes this test from the back stack, so back from results does not return to a
      // test that was already saved.
      this.finish();
   }

   /**
    * Packs the launch options under the keys onCreate reads; the keys must stay in step with those
    * reads.
    */
   public static Intent createIntent(Context context, long[] groupHeaders, int typeOfQuestions, int limit, boolean tutorialMode) {
      Intent intent = new Intent(context, QuestionsActivity.class);
      intent.putExtra("selected_group_headers", groupHeaders);
      intent.putExtra("type_of_questions", typeOfQuestions);
      intent.putExtra("limit_value", limit);
      intent.putExtra("tutorial_mode", tutorialMode);
      return intent;
   }

   /**
    * Called only after a successful engine init; it enables speaking and reads the page already on
    * screen, since page changes before init could not speak.
    */
   private void startVoiceOver() {
      this.ttsReady = true;
      this.speakQuestionAt(this.pager.getCurrentItem());
   }

   /**
    * Builds one utterance for a question: its text, how many answers to choose, then each
    * non-blank answer with its 1-based position.
    */
   private void speakQuestionAt(int position) {
      StringBuilder builder = new StringBuilder();
      Question question = (Question)this.questions.get(position);
      builder.append(question.getQuestionText());
      builder.append('\n');
      List answers = question.getAnswers();
      Iterator iterator = answers.iterator();

      // The "Choose N" count is the number of correct answers. Example: two correct answers give
      // "Choose 2 answers."; exactly one gives the singular wording.
      int correctCount = 0;
      while(iterator.hasNext()) {
         Answer answer = (Answer)iterator.next();
         if (answer.isCorrect()) {
            ++correctCount;
         }
      }

      if (correctCount == 1) {
         builder.append("Choose 1 answer.\n");
      } else {
         builder.append("Choose ");
         builder.append(correctCount);
         builder.append(" answers.\n");
      }

      // Positions count blank answers too. Example: answers "A", "", "C" give "Answer 1.A.Answer
      // 3.C.", so spoken numbers match on-screen order.
      for(int index = 0; index < answers.size(); ++index) {
         String answerText = ((Answer)answers.get(index)).getText();
         if (!TextUtils.isEmpty(answerText)) {
            builder.append("Answer ");
            builder.append(String.valueOf(index + 1));
            builder.append('.');
            builder.append(answerText);
            builder.append('.');
         }
      }

      this.speak(builder.toString());
   }

   /**
    * Only speaks after the engine is ready.
    */
   private void speak(String text) {
      if (this.ttsReady) {
         // QUEUE_FLUSH drops anything still queued or playing, so moving pages cuts off the
         // previous question instead of stacking speech.
         this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
      }

   }

   /**
    * Tints the flag icon with one of two theme colour attributes, depending on whether the
    * question at this position is flagged.
    */
   private void updateFlagButton(int position) {
      if (((Question)this.questions.get(position)).isLabelVisible()) {
         this.flagButton.setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969096));
      } else {
         this.flagButton.setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969523));
      }

   }

   /**
    * Pushes the new flag state to the visible fragment so its display matches the question model;
    * skipped when that page has no cached fragment.
    */
   private void setCurrentFragmentFlagged(boolean flagged) {
      int currentItem = this.pager.getCurrentItem();
      QuestionFragment fragment = (QuestionFragment)this.adapter.getCachedFragment(currentItem);
      if (fragment != null) {
         fragment.setLabelVisible(flagged);
      }

   }

   /**
    * Shows a 1-based counter through a formatted string resource and sets the bar to the share of
    * pages reached.
    */
   private void updateProgress(int questionNumber) {
      int count = this.adapter.getCount();
      String format = this.getString(2131886489);
      Object[] formatArgs = new Object[]{questionNumber, count};
      String counterText = String.format(format, formatArgs);
      this.questionCounter.setText(counterText);
      // Integer percentage, truncated: question 3 of 20 gives 15, and question 1 of 3 gives 33.
      this.progressBar.setProgress((int)((float)(questionNumber * 100) / (float)count));
   }

   /**
    * Hides the overlay that showTutorialOverlay made visible.
    */
   public void hideTutorialOverlay() {
      this.findViewById(2131296877).setVisibility(View.GONE);
   }

   @Override
   public void onBackPressed() {
      // Outside the tutorial, leaving needs confirmation and saves results; in tutorial mode back
      // leaves at once without saving.
      if (!this.tutorialMode) {
          this.createExitDialog().show();
      } else {
          super.onBackPressed();
      }
   }

   @Override
   public void onInit(int status) {
      // Runs once the engine started in onCreate finishes binding; only then can speech rate and
      // language be set.
      if (status == TextToSpeech.SUCCESS) {
         float speechRate = this.prefs.getFloat("chosen_speech_rate", 1.0F);
         this.tts.setSpeechRate(speechRate);
         String accent = this.prefs.getString("chosen_accent", "GB");
         // Language is English with the region code saved in preferences, "GB" by default.
         int languageResult = this.tts.setLanguage(new Locale("en", accent));
         // Missing data or an unsupported locale shows a toast and leaves ttsReady false, so voice
         // over stays silent.
         if (languageResult != TextToSpeech.LANG_MISSING_DATA && languageResult != TextToSpeech.LANG_NOT_SUPPORTED) {
             this.startVoiceOver();
         } else {
             Toast.makeText(this, "Voice Over: dialect problems", Toast.LENGTH_SHORT).show();
         }
      } else {
          Toast.makeText(this, "Voice Over: could not initialize", Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   public void onQuestionCompleted(long questionId, String tag) {
      int currentItem = this.pager.getCurrentItem();
      // A fragment may report completion after the user has already moved on; the pager only
      // advances if the completed question is the one on screen.
      if (((Question)this.questions.get(currentItem)).getId() == questionId) {
          this.pager.goToNextPage();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The same preferences file holds settings, counters and tutorial flags read and written
      // throughout this class.
      this.prefs = this.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
      this.analyticsEnabled = this.prefs.getBoolean("analytics_enabled_current_value", true);
      if (this.analyticsEnabled) {
          this.analytics = FirebaseAnalytics.getInstance(this);
      }

      this.prefs.getBoolean("are_primary_categories_chosen", true);
      this.database = TheoryDatabase.getInstance(this.getApplicationContext());
      this.tutorialMode = this.getIntent().getBooleanExtra("tutorial_mode", false);
      this.prefs.edit().putBoolean("test_was_opened", true).apply();
      // Launch counting and the promote-dialog reset happen only on a fresh, non-tutorial start,
      // so rotations and tutorials do not count as launches.
      if (savedInstanceState == null && !this.tutorialMode) {
         int launchCount = this.prefs.getInt("test_launches_count", 0) + 1;
         SharedPreferences.Editor editor = this.prefs.edit();
         editor.putInt("test_launches_count", launchCount);
         editor.putBoolean("promote_dialogs_shown", false);
         editor.apply();
      }

      this.showResultsInstantly = this.prefs.getBoolean("show_results_instantly", true);
      // A fresh start queries by category and builds empty maps; a recreation rebuilds everything
      // from the saved state instead.
      if (savedInstanceState == null) {
         long[] groupHeaders = this.getIntent().getExtras().getLongArray("selected_group_headers");
         int typeOfQuestions = this.getIntent().getExtras().getInt("type_of_questions");
         int limit = this.getIntent().getExtras().getInt("limit_value");
         // The category ids, question type and limit come from the extras set by createIntent.
         this.questions = this.database.queryQuestionsForCategories(groupHeaders, typeOfQuestions, limit);
         this.marks = new HashMap();
         Iterator iterator = this.questions.iterator();

         // Every question starts with mark 0, so each id is present in marks and unboxing it in
         // saveResults finds a value.
         while(iterator.hasNext()) {
            Question question = (Question)iterator.next();
            this.marks.put(question.getId(), 0);
         }

         this.clickedIds = new HashMap();
         this.shownFirstTime = new HashMap();
         iterator = this.questions.iterator();

         // Only questions whose stored result is 0 at load time are recorded here.
         while(iterator.hasNext()) {
            Question question = (Question)iterator.next();
            if (question.getResult() == 0) {
                this.shownFirstTime.put(question.getId(), 0);
            }
         }

         this.lastCorrectAttempts = new HashMap();
      } else {
         // The list is rebuilt by requery with the clauses saved in onSaveInstanceState, so page
         // order survives recreation.
         String whereClause = savedInstanceState.getString("questions_where_clause");
         String orderByClause = savedInstanceState.getString("questions_order_by_clause");
         // The serialized maps come back under the same keys used in onSaveInstanceState,
         // including its spelling of the attempts key.
         this.questions = this.database.queryQuestions(whereClause, (String[])null, orderByClause, (String)null);
         this.marks = (HashMap)savedInstanceState.getSerializable("questions_marks");
         this.clickedIds = (HashMap)savedInstanceState.getSerializable("questions_clicked_ids");
         this.shownFirstTime = (HashMap)savedInstanceState.getSerializable("questions_shown_first_time");
         this.lastCorrectAttempts = (HashMap)savedInstanceState.getSerializable("new_last_correct_attemtps");
      }

      // The theme is chosen before setContentView because a theme set after inflation would not
      // apply to the views already built.
      if (this.questions.size() > 0) {
         if (AppHelpers.isNightModeOn(this)) {
             this.setTheme(2131951916);
         } else {
             this.setTheme(AppHelpers.getThemeStyle(this));
         }

         this.setContentView(2131492906);
      } else {
         // With no questions there is nothing to show: the activity returns result code 108 to its
         // caller and stops before touching any view.
         this.setResult(108);
         this.finish();
         return;
      }

      ActivityHelper.setupActivity(this);
      ActivityHelper.applyInsets(this.findViewById(2131296388));
      this.pager = (CustomViewPager)this.findViewById(2131296918);
      this.adapter = new QuestionsActivity.QuestionsPagerAdapter(this.getSupportFragmentManager());
      this.pager.setAdapter(this.adapter);
      this.questionCounter = (TextView)this.findViewById(2131296911);
      this.progressBar = (ProgressBar)this.findViewById(2131296915);
      this.progressBar.setProgressTintList(ColorStateList.valueOf(AppHelpers.getThemeColorAttr(this, 2130969186)));
      if (!this.questions.isEmpty()) {
         this.updateProgress(1);
      }

      ((Button)this.findViewById(2131296546)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            QuestionsActivity.this.onBackPressed();
         }
      });
      ((Button)this.findViewById(2131296935)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            QuestionsActivity.this.createShowResultsDialog().show();
         }
      });
      // Both arrow buttons have their compound drawables tinted with the same theme colour
      // attribute as the unflagged state.
      final Button previousButton = (Button)this.findViewById(2131296878);
      Drawable[] drawables = previousButton.getCompoundDrawables();
      int drawableCount = drawables.length;

      for(int index = 0; index < drawableCount; ++index) {
         Drawable drawable = drawables[index];
         if (drawable != null) {
            drawable.setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969523), PorterDuff.Mode.SRC_ATOP);
         }
      }

      previousButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Leaving a page early cancels its pending finish callbacks, unless results are shown
            // instantly.
            if (!QuestionsActivity.this.showResultsInstantly) {
               QuestionsActivity.this.removeCurrentFinishCallbacks();
            }

            QuestionsActivity.this.pager.goToPreviousPage();
         }
      });
      final Button nextButton = (Button)this.findViewById(2131296791);
      drawables = nextButton.getCompoundDrawables();
      drawableCount = drawables.length;

      for(int index = 0; index < drawableCount; ++index) {
         Drawable drawable = drawables[index];
         if (drawable != null) {
            drawable.setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969523), PorterDuff.Mode.SRC_ATOP);
         }
      }

      nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // On the last page Next opens the results dialog instead of moving on.
            if (QuestionsActivity.this.pager.getCurrentItem() + 1 < QuestionsActivity.this.questions.size()) {
               if (!QuestionsActivity.this.showResultsInstantly) {
                  QuestionsActivity.this.removeCurrentFinishCallbacks();
               }

               QuestionsActivity.this.pager.goToNextPage();
            } else {
               QuestionsActivity.this.createShowResultsDialog().show();
            }

         }
      });
      this.flagButton = (ImageButton)this.findViewById(2131296584);
      if (!this.questions.isEmpty()) {
         this.updateFlagButton(0);
      }

      // Toggling a flag writes it to the database first, then updates the question object, the
      // icon and the visible fragment, so all four agree.
      this.flagButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            int currentItem = QuestionsActivity.this.pager.getCurrentItem();
            Question question = (Question)QuestionsActivity.this.questions.get(currentItem);
            long questionId = question.getId();
            boolean flagged = !question.isLabelVisible();
            // The flag is stored right away rather than in saveResults, so it stays saved even
            // when the test is left without saving.
            QuestionsActivity.this.database.setQuestionFlagNow(questionId, flagged, true);
            question.setLabelVisible(flagged);
            QuestionsActivity.this.updateFlagButton(currentItem);
            QuestionsActivity.this.setCurrentFragmentFlagged(flagged);
         }
      });
      final Button explanationButton = (Button)this.findViewById(2131296909);
      explanationButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            int currentItem = QuestionsActivity.this.pager.getCurrentItem();
            QuestionFragment fragment = (QuestionFragment)QuestionsActivity.this.adapter.getCachedFragment(currentItem);
            if (fragment != null) {
               fragment.showExplanation();
            }

         }
      });
      this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageScrollStateChanged(int state) {
            // A drag start counts as leaving the page, like the arrow buttons, so the same
            // cancellation applies.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && !QuestionsActivity.this.showResultsInstantly) {
               QuestionsActivity.this.removeCurrentFinishCallbacks();
            }

         }

         @Override
         public void onPageSelected(int position) {
            QuestionsActivity.this.updateProgress(position + 1);
            // Previous is disabled only on the first page; Next has no such limit because on the
            // last page it opens the results dialog.
            if (position == 0) {
               previousButton.setEnabled(false);
            } else {
               previousButton.setEnabled(true);
            }

            QuestionsActivity.this.updateFlagButton(position);
            // With voice over on, every newly selected page is read aloud; speak() stays silent
            // until the engine is ready.
            if (QuestionsActivity.this.voiceOverEnabled) {
               QuestionsActivity.this.speakQuestionAt(position);
            }

         }
      });
      // The engine is created only when voice over is enabled, so tts stays null otherwise and
      // onDestroy checks for that.
      this.voiceOverEnabled = this.prefs.getBoolean("voice_over_enabled", false);
      if (this.voiceOverEnabled) {
         this.tts = new TextToSpeech(this, this);
      }

      if (savedInstanceState != null) {
         this.tutorialDone = savedInstanceState.getBoolean("tutorial_skipped_or_completed");
      }

      // The tutorial waits for the Next button's layout, as the showcases need views that have
      // size and position on screen.
      if (!this.tutorialDone && this.tutorialMode) {
         nextButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
               // Each step of the tutorial chain below starts only after the previous one:
               // question card, correct answer, flag, explanation and Next, then results.
               if (!QuestionsActivity.this.tutorialStarted) {
                  QuestionsActivity.this.tutorialStarted = true;
                  QuestionsActivity.this.showTutorialOverlay();
                  // One main-thread handler spaces the steps 700 ms apart so each simulated click
                  // can update the screen before the next highlight.
                  final Handler handler = new Handler(QuestionsActivity.this.getMainLooper());
                  int currentItem = QuestionsActivity.this.pager.getCurrentItem();
                  final QuestionFragment currentFragment = (QuestionFragment)QuestionsActivity.this.adapter.getCachedFragment(currentItem);
                  // The first page's fragment and its view are read from the adapter cache, so
                  // that page must already be instantiated at this point.
                  final CardView questionCard = (CardView)currentFragment.getView().findViewById(2131296904);
                  // Defers building the showcase to the card's message queue, after the current
                  // layout callback returns.
                  questionCard.post(new Runnable() {
                     @Override
                     public void run() {
                        (new ShowcaseView.Builder(QuestionsActivity.this)).setTarget(questionCard).setContent(2131492969, new ShowcaseListener() {
                           @Override
                           public void onViewInflated(final ShowcaseView showcase, View content) {
                              ((TextView)content.findViewById(2131296606)).setText("We'll answer this question together");
                              ((Button)content.findViewById(2131296605)).setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View skipButton) {
                                    // Every skip button follows one pattern: hide the overlay,
                                    // clear the dismiss listener so the next step is not
                                    // triggered, and mark the tutorial done.
                                    QuestionsActivity.this.hideTutorialOverlay();
                                    showcase.setDismissListener(null);
                                    QuestionsActivity.this.tutorialDone = true;
                                    showcase.hide();
                                 }
                              });
                           }
                        }).setFullWidth().setShape(ShowcaseShape.ROUNDED_RECTANGLE).setCallback(new ShowcaseCallback() {
                           // Dismissing the question card highlight moves to the answer step,
                           // after the fragment has scrolled its correct answer into view.
                           @Override
                           public void onDismissed(String id) {
                              currentFragment.scrollToCorrectAnswer(new Runnable() {
                                 @Override
                                 public void run() {
                                    // The correct answer's view is fetched only once scrolling is
                                    // done.
                                    final View answerView = currentFragment.findCorrectAnswerView();
                                    // This showcase does not dismiss on touch; its own touch
                                    // listener decides when to move on.
                                    final ShowcaseView answerShowcase = (new ShowcaseView.Builder(QuestionsActivity.this)).setTarget(answerView).setContent(2131492969, new ShowcaseListener() {
                                       @Override
                                       public void onViewInflated(final ShowcaseView showcase, View content) {
                                          ((TextView)content.findViewById(2131296606)).setText("Tap this answer to select it");
                                          ((Button)content.findViewById(2131296605)).setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View skipButton) {
                                                QuestionsActivity.this.hideTutorialOverlay();
                                                showcase.setDismissListener(null);
                                                QuestionsActivity.this.tutorialDone = true;
                                                showcase.hide();
                                             }
                                          });
                                       }
                                    }).setYOffset(49).setShape(ShowcaseShape.ROUNDED_RECTANGLE).setDismissOnTouch(false).build();
                                    // Screen bounds of the answer are taken once when the showcase
                                    // is built and compared with raw screen coordinates of the
                                    // touch.
                                    int[] answerLocation = new int[2];
                                    answerView.getLocationOnScreen(answerLocation);
                                    final int answerLeft = answerLocation[0];
                                    final int answerTop = answerLocation[1];
                                    final int answerRight = answerLeft + answerView.getWidth();
                                    final int answerBottom = answerTop + answerView.getHeight();
                                    answerShowcase.setOnTouchListener(new View.OnTouchListener() {
                                       @Override
                                       public boolean onTouch(View touched, MotionEvent event) {
                                          // Only a tap released inside the highlighted answer moves the tutorial on
                                          if (event.getAction() == MotionEvent.ACTION_UP) {
                                             float rawX = event.getRawX();
                                             float rawY = event.getRawY();
                                             // Both edges count as inside. The listener always
                                             // returns true, so touches outside the answer do
                                             // nothing.
                                             if (rawX >= (float)answerLeft && rawX <= (float)answerRight && rawY <= (float)answerBottom && rawY >= (float)answerTop) {
                                                answerShowcase.hide();
                                                // Selects the answer as if tapped, so the fragment
                                                // records the mark and answers through the normal
                                                // callbacks.
                                                answerView.performClick();
                                                // The flag step starts 700 ms later, after the
                                                // answer selection has shown on screen.
                                                handler.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                      // The flag step follows the answer step's pattern:
                                                      // no dismiss on touch, and a tap inside the button's
                                                      // screen bounds moves on.
                                                      final ShowcaseView flagShowcase = (new ShowcaseView.Builder(QuestionsActivity.this)).setTarget(QuestionsActivity.this.flagButton).setContent(2131492970, new ShowcaseListener() {
                                                         @Override
                                                         public void onViewInflated(final ShowcaseView showcase, View content) {
                                                            ((TextView)content.findViewById(2131296606)).setText("Well done! Tap this button to flag the question. This will store it in a separate category (more on this in just a bit)");
                                                            ((Button)content.findViewById(2131296605)).setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View skipButton) {
                                                                  QuestionsActivity.this.hideTutorialOverlay();
                                                                  showcase.setDismissListener(null);
                                                                  QuestionsActivity.this.tutorialDone = true;
                                                                  showcase.hide();
                                                               }
                                                            });
                                                         }
                                                      }).setShape(ShowcaseShape.CIRCLE).setDismissOnTouch(false).build();
                                                      int[] flagLocation = new int[2];
                                                      QuestionsActivity.this.flagButton.getLocationOnScreen(flagLocation);
                                                      final int flagLeft = flagLocation[0];
                                                      final int flagTop = flagLocation[1];
                                                      final int flagRight = flagLeft + QuestionsActivity.this.flagButton.getWidth();
                                                      final int flagBottom = flagTop + QuestionsActivity.this.flagButton.getHeight();
                                                      flagShowcase.setOnTouchListener(new View.OnTouchListener() {
                                                         @Override
                                                         public boolean onTouch(View touched, MotionEvent flagEvent) {
                                                            if (flagEvent.getAction() == MotionEvent.ACTION_UP) {
                                                               float flagX = flagEvent.getRawX();
                                                               float flagY = flagEvent.getRawY();
                                                               // Only a release inside the flag button's bounds
                                                               // continues; every touch is consumed either way.
                                                               if (flagX >= (float)flagLeft && flagX <= (float)flagRight && flagY <= (float)flagBottom && flagY >= (float)flagTop) {
                                                                  flagShowcase.hide();
                                                                  // The click runs the real flag handler, so the
                                                                  // tutorial question is flagged in the database like
                                                                  // a user tap.
                                                                  QuestionsActivity.this.flagButton.performClick();
                                                                  // The explanation and Next steps are shown 700 ms
                                                                  // after the flag click.
                                                                  handler.postDelayed(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                        // Explanation and Next are queued as a sequence, so
                                                                        // the Next highlight appears when the explanation
                                                                        // one ends.
                                                                        final ShowcaseSequence sequence = new ShowcaseSequence();
                                                                        ShowcaseView.Builder explanationBuilder = (new ShowcaseView.Builder(QuestionsActivity.this)).setTarget(explanationButton).setContent(2131492970, new ShowcaseListener() {
                                                                           @Override
                                                                           public void onViewInflated(final ShowcaseView showcase, View content) {
                                                                              ((TextView)content.findViewById(2131296606)).setText("If we wanted to read the DVSA explanation for this question we'd tap this button");
                                                                              ((Button)content.findViewById(2131296605)).setOnClickListener(new View.OnClickListener() {
                                                                                 @Override
                                                                                 public void onClick(View skipButton) {
                                                                                    QuestionsActivity.this.hideTutorialOverlay();
                                                                                    showcase.setDismissListener(null);
                                                                                    QuestionsActivity.this.tutorialDone = true;
                                                                                    // Inside the sequence a skip advances it with next()
                                                                                    // instead of hiding a single showcase.
                                                                                    sequence.next();
                                                                                 }
                                                                              });
                                                                           }
                                                                        });
                                                                        ShowcaseShape shape = ShowcaseShape.CIRCLE;
                                                                        // The explanation highlight is the first item of the
                                                                        // sequence.
                                                                        sequence.add(explanationBuilder.setShape(shape).setFullWidth().build());
                                                                        final ShowcaseView nextShowcase = (new ShowcaseView.Builder(QuestionsActivity.this)).setTarget(nextButton).setContent(2131492970, new ShowcaseListener() {
                                                                           @Override
                                                                           public void onViewInflated(final ShowcaseView showcase, View content) {
                                                                              ((TextView)content.findViewById(2131296606)).setText("For now let's move on to the next question. Tap the Next button");
                                                                              ((Button)content.findViewById(2131296605)).setOnClickListener(new View.OnClickListener() {
                                                                                 @Override
                                                                                 public void onClick(View skipButton) {
                                                                                    QuestionsActivity.this.hideTutorialOverlay();
                                                                                    showcase.setDismissListener(null);
                                                                                    QuestionsActivity.this.tutorialDone = true;
                                                                                    sequence.next();
                                                                                 }
                                                                              });
                                                                           }
                                                                        }).setShape(shape).setDismissOnTouch(false).build();
                                                                        // Next is the last item; like the earlier steps it
                                                                        // ignores plain touches and moves on only through
                                                                        // its touch listener.
                                                                        sequence.add(nextShowcase);
                                                                        // Next's screen bounds are measured here, before the
                                                                        // sequence is shown, for the hit test below.
                                                                        int[] nextLocation = new int[2];
                                                                        nextButton.getLocationOnScreen(nextLocation);
                                                                        final int nextLeft = nextLocation[0];
                                                                        final int nextTop = nextLocation[1];
                                                                        final int nextRight = nextLeft + nextButton.getWidth();
                                                                        final int nextBottom = nextTop + nextButton.getHeight();
                                                                        nextShowcase.setOnTouchListener(new View.OnTouchListener() {
                                                                           @Override
                                                                           public boolean onTouch(View touched, MotionEvent nextEvent) {
                                                                              if (nextEvent.getAction() == MotionEvent.ACTION_UP) {
                                                                                 float nextX = nextEvent.getRawX();
                                                                                 float nextY = nextEvent.getRawY();
                                                                                 // A release inside Next's bounds clicks the real
                                                                                 // button, which moves the pager to the second
                                                                                 // question.
                                                                                 if (nextX >= (float)nextLeft && nextX <= (float)nextRight && nextY <= (float)nextBottom && nextY >= (float)nextTop) {
                                                                                    nextShowcase.hide();
                                                                                    // The real click goes through the Next handler, so
                                                                                    // on a one-question test it opens the results dialog
                                                                                    // instead.
                                                                                    nextButton.performClick();
                                                                                    handler.postDelayed(new Runnable() {
                                                                                       @Override
                                                                                       public void run() {
                                                                                          // The last step highlights the results area; this
                                                                                          // showcase does dismiss on touch.
                                                                                          RelativeLayout resultsLayout = (RelativeLayout)QuestionsActivity.this.findViewById(2131297135);
                                                                                          (new ShowcaseView.Builder(QuestionsActivity.this)).setTarget(resultsLayout).setContent(2131492969, new ShowcaseListener() {
                                                                                             @Override
                                                                                             public void onViewInflated(final ShowcaseView showcase, View content) {
                                                                                                ((TextView)content.findViewById(2131296606)).setText("Practice test is great because you can finish it at any time without penalties. Let's jump to test results then");
                                                                                                ((Button)content.findViewById(2131296605)).setOnClickListener(new View.OnClickListener() {
                                                                                                   @Override
                                                                                                   public void onClick(View skipButton) {
                                                                                                      QuestionsActivity.this.hideTutorialOverlay();
                                                                                                      showcase.setDismissListener(null);
                                                                                                      QuestionsActivity.this.tutorialDone = true;
                                                                                                      showcase.hide();
                                                                                                   }
                                                                                                });
                                                                                             }
                                                                                          }).setShape(ShowcaseShape.ROUNDED_RECTANGLE).setFullWidth().setDismissOnTouch(true).setCallback(new ShowcaseCallback() {
                                                                                             // Dismissing the last highlight ends the tutorial by
                                                                                             // saving and opening results, the same path as the
                                                                                             // results dialog.
                                                                                             @Override
                                                                                             public void onDismissed(String id) {
                                                                                                // The overlay is hidden before leaving so it does
                                                                                                // not remain over the screen while results open.
                                                                                                QuestionsActivity.this.hideTutorialOverlay();
                                                                                                QuestionsActivity.this.saveResults();
                                                                                                QuestionsActivity.this.launchResults();
                                                                                             }

                                                                                             @Override
                                                                                             public void onSkipped(String id) {
                                                                                             }
                                                                                          }).build().show();
                                                                                       }
                                                                                    }, 700L);
                                                                                 }
                                                                              }

                                                                              // Consuming every touch keeps taps outside the Next
                                                                              // button from reaching the views under the
                                                                              // highlight.
                                                                              return true;
                                                                           }
                                                                        });
                                                                        // Shows the explanation highlight first; Next
                                                                        // follows through the sequence.
                                                                        sequence.show();
                                                                     }
                                                                  }, 700L);
                                                               }
                                                            }

                                                            return true;
                                                         }
                                                      });
                                                      flagShowcase.show();
                                                   }
                                                }, 700L);
                                             }
                                          }

                                          return true;
                                       }
                                    });
                                    // The answer highlight is shown only after its touch listener
                                    // and bounds are in place.
                                    answerShowcase.show();
                                 }
                              });
                           }

                           @Override
                           public void onSkipped(String id) {
                           }
                        }).build().show();
                     }
                  });
               }

            }
         });
      }

   }

   @Override
   protected void onDestroy() {
      // tts exists only when voice over was on at creation; it is stopped and shut down here so
      // the engine is released with the activity.
      if (this.tts != null) {
         this.tts.stop();
         this.tts.shutdown();
      }

      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      long now = System.currentTimeMillis();
      // Integer division drops part-seconds: 2,500 ms on screen adds 2 seconds.
      long elapsedSeconds = (now - this.lastResumeTime) / 1000L;
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putLong("overall_time_in_app", this.prefs.getLong("overall_time_in_app", 0L) + elapsedSeconds);
      editor.putLong("overall_time_in_tests", this.prefs.getLong("overall_time_in_tests", 0L) + elapsedSeconds);
      editor.apply();
      if (this.voiceOverEnabled) {
         // Speaking an empty string with QUEUE_FLUSH drops the current utterance, so speech stops
         // when the screen goes to the background.
         this.speak("");
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      // Start of the visible period that onPause adds to both time counters.
      this.lastResumeTime = System.currentTimeMillis();
      // analytics is created only when analytics were enabled in onCreate, so the same flag guards
      // its use.
      if (this.analyticsEnabled) {
         this.analytics.setCurrentScreen(this, "Test (Practice Test)", this.getClass().getSimpleName());
      }

      AppHelpers.logMessage(this, "Test (Practice Test)");
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Questions are saved as SQL clauses rather than objects; onCreate requeries with them and
      // gets back the same rows in the same order.
      String whereClause = buildWhereClause(this.questions);
      String orderByClause = buildOrderByClause(this.questions);
      outState.putString("questions_where_clause", whereClause);
      outState.putString("questions_order_by_clause", orderByClause);
      // The maps are saved as serializable extras; the keys must match the reads in onCreate
      // exactly as spelled.
      outState.putSerializable("questions_marks", this.marks);
      outState.putSerializable("questions_clicked_ids", this.clickedIds);
      outState.putSerializable("questions_shown_first_time", this.shownFirstTime);
      // tutorialDone is saved too, so a skipped tutorial is not shown again after recreation.
      outState.putSerializable("new_last_correct_attemtps", this.lastCorrectAttempts);
      outState.putBoolean("tutorial_skipped_or_completed", this.tutorialDone);
   }

   @Override
   public void saveAnswers(long questionId, String tag, List answers) {
      // Keeps only the answer ids, which is what ResultsActivity receives through clickedIds.
      ArrayList answerIds = new ArrayList();
      Iterator iterator = answers.iterator();

      while(iterator.hasNext()) {
          answerIds.add(((Answer)iterator.next()).getId());
      }

      // A later selection for the same question replaces the earlier list.
      this.clickedIds.put(questionId, answerIds);
   }

   /**
    * Accent selection has no effect here; onInit reads the accent from preferences instead.
    */
   @Override
   public void selectAccent(String accent) {
   }

   /**
    * Shows the full-screen overlay used during the tutorial.
    */
   public void showTutorialOverlay() {
      View overlay = this.findViewById(2131296877);
      overlay.setVisibility(View.VISIBLE);
      // Swallows clicks so the views under the overlay stay inactive during the tutorial
      overlay.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
         }
      });
   }

   @Override
   public void updateScore(long questionId, String tag, int mark) {
      // Overwrites the question's mark; a mark of 0 counts as unanswered in saveResults and
      // launchResults.
      this.marks.put(questionId, mark);
   }

   @Override
   public void updateStreak(long questionId, String tag, int attempts) {
      // The latest count wins; saveResults writes each stored count to the database.
      this.lastCorrectAttempts.put(questionId, attempts);
   }

   /**
    * Pager adapter that serves one QuestionFragment per question and keeps a position-to-fragment
    * cache, so the activity can reach the visible page's fragment.
    */
   public class QuestionsPagerAdapter extends BaseQuestionPagerAdapter {
      /**
       * Page position to fragment, only for pages that currently exist; getCachedFragment returns
       * null for any other position.
       */
      private HashMap fragments;

      public QuestionsPagerAdapter(FragmentManager fragmentManager) {
         super(fragmentManager);
         this.fragments = new HashMap();
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         // The cache entry goes before the base class destroys the page, so stale fragments are
         // never returned.
         this.fragments.remove(position);
         super.destroyItem(container, position, object);
      }

      @Override
      protected void cachePage(int position, Object fragment) {
         // Hook from the base adapter; putting the fragment here makes it reachable through
         // getCachedFragment.
         this.fragments.put(position, fragment);
      }

      @Override
      public int getCount() {
         return QuestionsActivity.this.questions.size();
      }

      /**
       * Creates the fragment for a position and records it in the cache that getCachedFragment
       * reads. instantiateItem records a fragment restored after a recreation too.
       */
      @Override
      public Fragment getItem(int position) {
         // Each page gets its question plus the showResultsInstantly setting read in onCreate.
         QuestionFragment fragment = QuestionFragment.newInstanceWithoutAnswers((Question)QuestionsActivity.this.questions.get(position), QuestionsActivity.this.showResultsInstantly);
         this.fragments.put(position, fragment);
         return fragment;
      }

      /**
       * Returns the fragment shown at this position, or null if the page was never created
       * or has been destroyed.
       */
      public Fragment getCachedFragment(int position) {
         return (Fragment)this.fragments.get(position);
      }
   }
}
