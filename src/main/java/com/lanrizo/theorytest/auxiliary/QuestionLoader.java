package com.lanrizo.theorytest.auxiliary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.TheoryDatabase;
import quiz.Question;

/**
 * Picks the personal trainer's questions, from unlocked topics, by the practice settings:
 * which questions ("All", "Unattempted" or "Wrong"), how many (-1 for all), which to leave out
 * ("All" only: those answered correctly at least that many times in a row, -1 for none) and in
 * what order. With the intelligent algorithm the weakest come first: the ones answered wrong
 * (longest wrong streak first), then the new ones, then the right ones (shortest streak first);
 * without it the order is random.
 */
public class QuestionLoader {

    public static List loadQuestions(Context context, TheoryDatabase database) {
        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        String types = prefs.getString("types_of_questions_included", "All");
        int limit = prefs.getInt("number_of_questions", 20);
        int ignoreLevel = prefs.getInt("ignore_questions_answered_correctly", 2);
        boolean intelligent = prefs.getBoolean("use_intelligent_algorithm", true);

        // Lowest streak first: wrong answers, then right ones.
        List<Question> attempted = database.getAttemptedQuestions();
        List<Question> wrong = new ArrayList<>();
        List<Question> right = new ArrayList<>();
        for (Question question : attempted) {
            if (question.getResult() < 0) {
                wrong.add(question);
            } else if (ignoreLevel < 0 || question.getResult() < ignoreLevel) {
                right.add(question);
            }
        }

        List<Question> questions = new ArrayList<>();
        if (!"Unattempted".equals(types)) {
            questions.addAll(wrong);
        }
        if (!"Wrong".equals(types)) {
            questions.addAll(database.getRandomNewQuestions());
        }
        if ("All".equals(types)) {
            questions.addAll(right);
        }
        if (!intelligent) {
            Collections.shuffle(questions);
        }
        if (limit > 0 && questions.size() > limit) {
            return new ArrayList<>(questions.subList(0, limit));
        }
        return questions;
    }
}
