/*
 * Exercises TheoryDatabase under Robolectric, each test starting from a freshly built singleton.
 * Tests seed state through the database's own setters (correct-attempt counters, category locks,
 * test and question logs, owned items, flags) and then check what its queries and counts return.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import app.category.PrimaryCategory;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import quiz.Question;

/** The question bank, opened from assets/databases/theory_database.db. */
@RunWith(RobolectricTestRunner.class)
public class TheoryDatabaseTest {
    private TheoryDatabase db;

    @Before
    public void open() throws Exception {
        // Clearing the private static instance makes getInstance build a new database per test;
        // otherwise it would hand back the object an earlier test had already changed.
        Field instance = TheoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = TheoryDatabase.getInstance(ApplicationProvider.getApplicationContext());
    }

    private String ids(List<Question> questions) {
        // Sorting before joining makes the check independent of query order, e.g. CS01 and AL02
        // give "AL02 CS01"; trim drops the trailing space, and an empty list gives "".
        return questions.stream().map(Question::getAcceptedId).sorted().reduce("", (a, b) -> a + b + " ").trim();
    }

    @Test
    public void topicsWithProgressAndLocks() {
        assertEquals(10, db.database.getVersion());
        db.setLastCorrectAttemptsByAcceptedId("AL01", 2);
        List<PrimaryCategory> topics = db.loadPrimaryCategories(true);
        assertEquals(4, topics.size());
        // With AL01 at 2 correct attempts, the first topic expects progress 25, which matches one
        // of its four questions.
        assertEquals(25, topics.get(0).getProgress());
        assertEquals(4, topics.get(0).getQuestionCount());
        assertFalse(topics.get(1).isLocked());
        assertTrue(topics.get(2).isLocked());
        // Returns true while a locked topic remains, here raising the count to 3; once all are
        // unlocked it returns false.
        assertTrue(db.unlockOneCategory(true));
        assertEquals(3, db.countUnlockedCategories());
        db.lockCategories(true);
        assertEquals(0, db.countUnlockedCategories());
        db.unlockAllCategories(true);
        assertEquals(db.countPrimaryCategories(), db.countUnlockedCategories());
        assertFalse(db.unlockOneCategory(true));
    }

    @Test
    public void questionPoolsByType() {
        long[] alertness = {1};
        db.setLastCorrectAttemptsByAcceptedId("AL01", 1);
        db.setLastCorrectAttemptsByAcceptedId("AL03", -2);
        // With AL01 at 1 and AL03 at -2, type 0 returns every question in the topic, type 1 leaves
        // out both, and type 2 keeps only the negative AL03.
        assertEquals("AL01 AL02 AL03 CS01", ids(db.queryQuestionsForCategories(alertness, 0, -1)));
        assertEquals("AL02 CS01", ids(db.queryQuestionsForCategories(alertness, 1, -1)));
        assertEquals("AL03", ids(db.queryQuestionsForCategories(alertness, 2, -1)));
        assertEquals("AL02 RS01 SM02", ids(db.queryQuestionsForCategories(new long[]{-1}, 0, -1)));
        assertEquals(2, db.countFlaggedQuestions()); // RS01's topic is locked
        Question twoAnswers = (Question) db.queryQuestions("accepted_id='AL02'", null, null, null).get(0);
        assertEquals(4, twoAnswers.getAnswers().size());
        // A last argument of 2 caps the four-question pool at two, where -1 applied no cap above.
        assertEquals(2, db.queryQuestionsForCategories(alertness, 0, 2).size());
    }

    @Test
    public void logsFoldIntoStreaks() {
        Map<String, Long> first = new HashMap<>();
        first.put("AL01", 1L);
        first.put("SM01", 1L);
        Map<String, Long> second = new HashMap<>();
        second.put("AL01", 1L);
        second.put("SM01", -1L);
        // The two logs at dates 100 and 200 fold per question: AL01 right twice becomes 2, while
        // SM01 right then wrong becomes -1.
        assertTrue(db.insertTestLogDefault(100, 60, false, 100.0, true) > 0);
        db.saveQuestionLogs(first, 100);
        db.insertTestLogDefault(200, 90, true, 50.0, true);
        db.saveQuestionLogs(second, 200);
        db.updateAttemptsFromLogs();
        assertEquals("AL01", ids(db.queryQuestions("last_correct_attempts=2", null, null, null)));
        assertEquals("SM01", ids(db.queryQuestions("last_correct_attempts=-1", null, null, null)));
        assertEquals(2, ((List) db.getQuestionLogsByDate("date IN (200)").get(200L)).size());
        // Only the log inserted with a third argument of true, the 90 second one, comes back here.
        List<TestLog> mocks = db.getVehicleMockTests();
        assertEquals(1, mocks.size());
        assertEquals(90, mocks.get(0).getDurationSeconds());
        db.setTestNeedUpload(mocks.get(0).getId(), false);
        // Both logs were inserted with the last argument true; clearing one leaves one.
        assertEquals(1, db.getTestLogsNeedingUpload().size());
        // Only the log at date 100 is older than 150, so one date remains.
        db.deleteTestLogsBefore(150);
        assertEquals(1, db.getTestLogDates().size());
    }

    @Test
    public void ownedItemsAndFlags() {
        assertFalse(db.ownedItemExists("CD"));
        db.insertOwnedItem("CD", "order1", null, true);
        assertTrue(db.ownedItemExists("CD"));
        List<OwnedItem> pending = db.getOwnedItemsNeedingUpload();
        assertEquals("order1", pending.get(0).getUniqueId());
        db.setOwnedItemNeedUpload(pending.get(0).getId(), false);
        assertEquals(0, db.getOwnedItemsNeedingUpload().size());
        db.setQuestionFlag(1, true, 800000000L, true);
        FlagInfo flag = (FlagInfo) db.getFlaggedQuestionsToUpload().get("AL01");
        assertTrue(flag.isFlagged());
        assertEquals(800000000L, flag.getFlaggedTime());
        android.content.SharedPreferences prefs = ApplicationProvider.getApplicationContext()
                .getSharedPreferences("app_settings", 0);
        db.clearFlagsBefore(prefs, 750000000L);
        assertEquals(1, db.countFlaggedQuestions()); // AL01 stays; AL02 and SM02 were older
    }
}
