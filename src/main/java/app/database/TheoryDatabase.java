/*
 * Wraps one SQLite database holding theory-test questions, answers, category rows, answer and test
 * logs, question flags and owned items, and exposes it through a per-process singleton.
 * getInstance builds the object, whose constructor opens a writable handle and fixes the table and
 * column names used for category joins and topic filtering. Instance methods then read and write
 * through that shared handle, while the static helpers take a handle argument and can run on any
 * open database. Question loads run in two passes: a questions query builds Question objects and
 * an IN list of accepted IDs, then an answers query sorted by accepted ID fills each question's
 * answer list. Answer logs feed scoring: updateAttemptsFromLogs replays them per question through
 * QuestionFragment.nextScore and stores each score with saveAttemptCount.
 */
package app.database;

import app.purchase.RewardTracker;
import app.category.PrimaryCategory;
import app.history.TestRecord;
import quiz.Answer;
import quiz.Question;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.db.dbassethelper.SQLiteAssetHelper;
import com.lanrizo.theorytest.questions.QuestionFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The constructor is private, so getInstance is the only way to build an object; every instance
 * method shares the database handle it opens.
 */
public class TheoryDatabase extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "theory_database.db";
    /**
     * Passed to the helper's constructor; onUpgrade below receives the stored version and this
     * one.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * Created lazily under the class lock in getInstance and never cleared, so it lives for the
     * rest of the process.
     */
    private static TheoryDatabase instance;

    private Context context;
    /**
     * These strings are assigned only in the constructor, always to primary-topic names, and are
     * pasted unquoted into raw SQL, joins and selections. A change to one must keep them
     * consistent with each other, or the joins and filters will name columns that do not match.
     */
    private String categoryTable = null;
    private String topicIndexColumn = null;
    private String primaryTopicFilter = null;
    private String categoryJoinColumn = null;
    private String questionTopicColumn = null;
    /**
     * Starts at -1 but the constructor sets it to vehicleIndexFor(true), which is 2;
     * insertTestLogDefault and getVehicleMockTests use it as the vehicle number.
     */
    private int vehicleIndex = -1;
    /**
     * Never reassigned, so instance methods that read it always take the primary branch; the
     * methods whose parameters share this name use their parameter instead.
     */
    private boolean usePrimary = true;
    /**
     * Opened once in the constructor and used by every instance method; callers can also pass it
     * to the static helpers.
     */
    public SQLiteDatabase database;
    /**
     * Loaded on first use by saveAttemptCount and then reused; resetAttempts opens the same
     * preferences file separately.
     */
    private SharedPreferences caseStudyPrefs;

    private TheoryDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening the handle here makes every later call reuse one connection instead of opening a
        // new one for each query.
        database = getWritableDatabase();
        categoryTable = "primary_categories";
        topicIndexColumn = "primary_topic_index";
        primaryTopicFilter = "primary_topic_index>=0";
        categoryJoinColumn = "primary_categories.topic_index";
        questionTopicColumn = "questions.primary_topic_index";
        // Computed last, from the usePrimary default of true, giving 2.
        vehicleIndex = vehicleIndexFor(usePrimary);
    }

    /**
     * Runs the same sqlite_master lookup as categoryTableExists; both look only for
     * primary_categories.
     */
    public static boolean isCategoryTablePresent(final SQLiteDatabase database) {
        return tableExists(database, "primary_categories");
    }

    /**
     * Convenience method to unlock categories.
     */
    public static void unlockCategories(final SQLiteDatabase database, boolean usePrimary) {
        // Clears is_locked on every row of primary_categories in a single update with no WHERE
        // clause; the boolean argument is not read.
        ContentValues cv = new ContentValues();
        cv.put("is_locked", 0);
        database.update("primary_categories", cv,
            null, null);
    }

    /**
     * Checks the handle this instance opened, through the static helper.
     */
    public boolean hasCategoryTable() {
        return isCategoryTablePresent(database);
    }

    public static boolean testLogTableExists(final SQLiteDatabase database) {
        return tableExists(database, "test_logs");
    }

    public static boolean categoryTableExists(final SQLiteDatabase database) {
        return tableExists(database, "primary_categories");
    }

    public static boolean tableExists(final SQLiteDatabase database, final String tableName) {
        // The table name is bound as a parameter, so any string can be checked without quoting it;
        // a match needs a row of type table, so views and indexes with that name return false.
        final String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        Cursor result = database.rawQuery(query, new String[]{String.valueOf(tableName)});
        // Any returned row means the table exists; the cursor is closed on both paths before
        // returning.
        if (result != null) {
            if (result.getCount() > 0) {
                result.close();
                return true;
            }
            result.close();
        }
        return false;
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance; storing the
     * application context keeps the singleton from holding the caller's shorter-lived context.
     */
    public static synchronized TheoryDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = new TheoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Booleans are stored as 1 or 0 so that queries elsewhere can test them with ">0"; the
     * returned value is the insert result, which is the new row id, or -1 when the insert fails.
     */
    public static long insertTestLog(final SQLiteDatabase database, final long date,
                                     final long duration, final boolean isMock, final double result,
                                     final long vehicleIndex, final boolean needUpload) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("duration", duration);
        cv.put("is_mock", isMock ? 1 : 0);
        cv.put("result", result);
        cv.put("vehicle_index", vehicleIndex);
        cv.put("test_need_upload", needUpload ? 1 : 0);
        long id = database.insert("test_logs", null, cv);

        return id;
    }

    public static void insertQuestionLogs(final SQLiteDatabase database, final Map results,
                                          final long now) {
        // Returns before compiling a statement, so an empty map touches neither the database nor a
        // transaction.
        if (results.size() <= 0) {
            return;
        }
        String sql = "INSERT INTO questions_logs_v2(accepted_id, answered_correctly, date) VALUES (?,?,?);";
        SQLiteStatement statement = database.compileStatement(sql);

        // Insert all records with a single transaction. A failed insert still ends it, unmarked,
        // so the whole batch is rolled back.
        database.beginTransaction();
        try {
            // The raw Map is cast to String keys and Long values; a key of another type would fail
            // at run time inside the loop, which ends the transaction unmarked.
            for (Map.Entry<String, Long> result : ((Set<Map.Entry<String, Long>>) results.entrySet())) {
                // The statement is compiled once and reused for every entry, so old bindings are
                // cleared before the next key, value and shared timestamp are bound.
                statement.clearBindings();
                statement.bindString(1, result.getKey());
                statement.bindLong(2, result.getValue());
                statement.bindLong(3, now);
                statement.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
    }

    /**
     * Joins two optional WHERE fragments with AND, wrapping each in parentheses so that an OR
     * inside either one keeps its meaning. For example, "a=1 OR b=2" and "c=3" give "(a=1 OR b=2)
     * AND (c=3)"; one empty input returns the other unchanged, and two empty inputs return null,
     * which means no filter.
     */
    private String combineWhereClauses(String clause1, String clause2) {
        String selection = null;
        boolean clause1IsEmpty = TextUtils.isEmpty(clause1);
        boolean clause2IsEmpty = TextUtils.isEmpty(clause2);
        if (clause1IsEmpty && !clause2IsEmpty) {
            selection = clause2;
        } else if (!clause1IsEmpty && !clause2IsEmpty) {
            selection = "(" + clause1 + ") AND (" + clause2 + ")";
        } else if (!clause1IsEmpty) {
            selection = clause1;
        }
        return selection;
    }

    /*
     * Groups the old question logs into sessions of answers given in consecutive seconds.
     */
    public static List loadAnswerSessions(final SQLiteDatabase database, final boolean usePrimary) {
        List sessions = new ArrayList();
        // Reads the old questions_logs table, not questions_logs_v2, sorted by answering_time so
        // that answers from the same session arrive one after another.
        Cursor cursor = database.query("questions_logs",
            new String[]{"accepted_id", "answered_correctly", "answering_time", "is_primary"}, null, null, null, null,
            "answering_time ASC", null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            String acceptedId = cursor.getString(cursor.getColumnIndex("accepted_id"));
            int correct =
                cursor.getInt(cursor.getColumnIndex("answered_correctly"));
            long seconds = cursor
                .getLong(cursor.getColumnIndex("answering_time"));
            boolean isPrimary = cursor.getInt(cursor.getColumnIndex("is_primary")) > 0;
            // Each session takes its start time and its vehicle index from its first row only;
            // later rows in the same session add answers but never change these two values.
            long time = AppHelpers.toAppleSeconds(seconds);
            int vehicleIndex = vehicleIndexFor(isPrimary);
            Map<String, Long> records = new HashMap<>();
            // Correct answers are stored as 1 and wrong ones as -1, the same Long values
            // insertQuestionLogs writes to its answered_correctly column.
            records.put(acceptedId, correct > 0 ? 1L : -1L);
            AnswerSession item = new AnswerSession(time, vehicleIndex, records);
            sessions.add(item);
            while (cursor.moveToNext()) {
                // The expected time of the next row is always one second after the row before. For
                // times 100, 101, 102 and 105, the first three rows join the session started at
                // 100; at the fourth row seconds is 103, so a new session starts at 105. Two rows
                // with the same time, such as 100 and 100, land in different sessions.
                seconds += 1;
                acceptedId = cursor.getString(cursor.getColumnIndex("accepted_id"));
                correct =
                    cursor.getInt(cursor.getColumnIndex("answered_correctly"));
                long nextSeconds = cursor.getLong(cursor
                    .getColumnIndex("answering_time"));
                isPrimary =
                    cursor.getInt(cursor.getColumnIndex("is_primary")) > 0;
                if (nextSeconds == seconds) {
                    // The map is keyed by accepted ID, so a question answered twice in one session
                    // keeps only its last result.
                    records.put(acceptedId, correct > 0 ? 1L : -1L);
                    continue;
                }
                time = AppHelpers.toAppleSeconds(nextSeconds);
                vehicleIndex = vehicleIndexFor(isPrimary);
                records = new HashMap<>();
                records.put(acceptedId, correct > 0 ? 1L : -1L);
                item = new AnswerSession(time, vehicleIndex, records);
                sessions.add(item);
                seconds = nextSeconds;
            }
        }
        // Called after the null test, so it assumes the query returned a cursor.
        cursor.close();
        return sessions;
    }

    public static List queryMockTestResults(
        final SQLiteDatabase database, final String orderBy
    ) {
        List list = new ArrayList();
        // orderBy is passed straight through to the query, so callers choose the sort;
        // loadMockTestResults asks for insertion order by _id.
        Cursor cursor = database.query("mock_test_results", new String[]{
            "_id", "date", "time_spent", "percent_correct", "is_primary"
        }, null, null, null, null, orderBy, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                // The date is read as text here, while test_logs stores its dates as numbers.
                String date = cursor.getString(cursor.getColumnIndex("date"));
                int spent = cursor.getInt(cursor.getColumnIndex("time_spent"));
                int results = cursor.getInt(cursor.getColumnIndex("percent_correct"));
                boolean isPrimary = cursor.getInt(cursor.getColumnIndex("is_primary")) > 0;
                // The stored is_primary flag is turned into a vehicle index, 2 for primary and 3
                // otherwise, before it reaches TestRecord.
                int vehicleIndex = vehicleIndexFor(isPrimary);
                TestRecord record = new TestRecord(id, date, spent, results, vehicleIndex);
                list.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static List loadMockTestResults(
        final SQLiteDatabase database
    ) {
        return queryMockTestResults(database,
            "_id ASC");
    }

    public static List loadTestLogDates(
        final SQLiteDatabase database
    ) {
        List list = new ArrayList();
        // No sort order is given, so the dates come back in whatever order SQLite returns the
        // rows.
        Cursor cursor = database.query("test_logs", new String[]{
            "date"
        }, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                list.add(date);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static int countRows(
        final SQLiteDatabase database, final String tableName
    ) {
        // Counts every row of the named table; the table name is pasted into the query, so it must
        // be a real table name.
        Cursor cursor = database.query(tableName,
            new String[]{"Count(*)"}, null, null, null, null, null, null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("Count(*)"));
            cursor.close();
        } else {
            // -1 is returned only when no row comes back; an empty table still returns one row
            // with a count of 0.
            count = -1;
        }
        return count;
    }

    public static int countPrimaryCategoryRows(
        final SQLiteDatabase database, final boolean usePrimary
    ) {
        // Always counts primary_categories; the boolean argument is not read.
        return countRows(database, "primary_categories");
    }

    private int countQuestionsMatching(
        final String selection, final String[] selectionArgs
    ) {
        String[] countColumn = new String[]{"Count(*)"};
        // Every count made here is limited to questions that have a primary topic index, added
        // with AND to the caller's selection.
        String qualifiedSelection = combineWhereClauses(selection, primaryTopicFilter);
        Cursor cursor = database.query("questions",
            countColumn, qualifiedSelection, selectionArgs, null, null, null, null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A COUNT query always returns one row, so on this path the count is 0 or more; 0 is
            // also returned if no cursor row exists.
            count = cursor.getInt(cursor.getColumnIndex(countColumn[0]));
            cursor.close();
        }
        return count;
    }

    public static int countUnlockedRows(
        final SQLiteDatabase database, final String tableName
    ) {
        // Same as countRows but limited to rows with is_locked=0, and with the same -1 result when
        // no row is returned.
        Cursor cursor = database.query(tableName, new String[]{"Count(*)"}, "is_locked=0", null,
            null, null, null, null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("Count(*)"));
            cursor.close();
        } else {
            count = -1;
        }
        return count;
    }

    public static int countUnlockedCategoryRows(
        final SQLiteDatabase database, final boolean usePrimary
    ) {
        return countUnlockedRows(database, "primary_categories");
    }

    /**
     * Maps the primary flag to a vehicle number: true gives 2 and false gives 3. The same mapping
     * is used when reading old session logs, mock test results and the constructor's default.
     */
    private static int vehicleIndexFor(
        final boolean usePrimary
    ) {
        return usePrimary ? 2 : 3;
    }

    public void setQuestionFlag(final long questionId, final boolean isFlagged, final long flaggedTime, boolean needUpload) {
        ContentValues cv = new ContentValues();
        // The flag, the time it changed and its upload marker are written together, so a flag
        // change is always stored with its own timestamp.
        cv.put("is_flagged", isFlagged);
        cv.put("flagged_time", flaggedTime);
        cv.put("flagged_need_upload", needUpload);
        database.update("questions", cv, "_id=?", new String[]{String.valueOf(questionId)});
    }

    /**
     * Unflags every question and stamps all of them with the current time. commit writes the reset
     * time to preferences before returning, so clearFlagsBefore reads the new value at once.
     */
    public long resetFlags(final SharedPreferences prefs) {
        ContentValues cv = new ContentValues();
        cv.put("is_flagged", 0);
        long nowInSeconds = AppHelpers.getAppleEpochSeconds();
        cv.put("flagged_time", nowInSeconds);
        cv.put("flagged_need_upload", 0);
        database.update("questions", cv, null, null);
        // Storing this time lets clearFlagsBefore skip any later request with an earlier or equal
        // time.
        prefs.edit().putLong("flags_last_reset_time", nowInSeconds).commit();
        return nowInSeconds;
    }

    public void setTestNeedUpload(long id, boolean needUpload) {
        ContentValues cv = new ContentValues();
        // Each of these three setters updates one row by _id; needUpload=false clears the marker
        // the matching NeedingUpload or ToUpload query filters on.
        cv.put("test_need_upload", needUpload ? 1 : 0);
        database.update("test_logs", cv, "_id=?", new String[]{String.valueOf(id)});
    }

    public void setOwnedItemNeedUpload(long id, boolean needUpload) {
        ContentValues cv = new ContentValues();
        cv.put("owned_item_need_upload", needUpload ? 1 : 0);
        database.update("owned_items", cv, "_id=?", new String[]{String.valueOf(id)});
    }

    public void setFlaggedNeedUpload(long id, boolean needUpload) {
        ContentValues cv = new ContentValues();
        cv.put("flagged_need_upload", needUpload ? 1 : 0);
        database.update("questions", cv, "_id=?", new String[]{String.valueOf(id)});
    }

    public long insertTestLog(final long date, final long duration, final boolean isMock,
                              final double result, final long vehicleIndex, final boolean needUpload) {
        return insertTestLog(database, date, duration, isMock, result, vehicleIndex, needUpload);
    }

    public long insertTestLogDefault(final long date, final long duration, final boolean isMock,
                                     final double result, final boolean needUpload) {
        // Same as insertTestLog but uses this instance's vehicleIndex, which is 2.
        return insertTestLog(database, date, duration, isMock, result, vehicleIndex, needUpload);
    }

    public List queryTestLogs(String selection, String orderBy) {
        List testLogs = new ArrayList();
        // selection and orderBy are raw SQL with no bound arguments, so callers must build safe
        // fragments themselves.
        Cursor cursor = database.query("test_logs", new String[]{
            "_id",
            "date",
            "duration",
            "is_mock",
            "result",
            "vehicle_index"
        }, selection, null, null, null, orderBy, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor
                    .getColumnIndex("_id"));
                long date = cursor
                    .getLong(cursor.getColumnIndex("date"));
                int durationSeconds = cursor.getInt(cursor
                    .getColumnIndex("duration"));
                int isMockInt = cursor.getInt(cursor
                    .getColumnIndex("is_mock"));
                // The result column is read back as a float, though it is written as a double by
                // insertTestLog.
                float totalCorrectPercents = cursor.getFloat(cursor
                    .getColumnIndex("result"));
                int lastVehicleIndex = cursor
                    .getInt(cursor.getColumnIndex("vehicle_index"));
                boolean isMock = isMockInt > 0;
                TestLog testLog = new TestLog(
                    id, date, durationSeconds, isMock, totalCorrectPercents,
                    lastVehicleIndex);
                testLogs.add(testLog);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return testLogs;
    }

    public float getCategoryPercentCorrect(long topicIndex) {
        // The 100.0 factor makes SQLite divide in real numbers: for a topic with 12 questions of
        // which 3 have last_correct_attempts>0, the result is 100.0*3/12 = 25.0 rather than
        // integer 0. A topic with no questions divides by zero, which SQLite answers with NULL.
        final String rawQuery = "SELECT 100.0*(SELECT Count(*) FROM questions WHERE ("
            + topicIndexColumn + "=" + topicIndex + ")"
            + " AND (last_correct_attempts>0))"
            + "/(SELECT Count(*) FROM questions WHERE " + topicIndexColumn + "=" + topicIndex + ")";
        Cursor cursor = database.rawQuery(rawQuery, null);
        // -1 is returned only when no row comes back; the division query itself always returns one
        // row.
        float value = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            value = cursor.getFloat(0);
            cursor.close();
        }
        return value;
    }

    public float percentWithAttempts(int attempts) {
        // Both counts join questions to their category rows and keep only unlocked categories, so
        // the share is taken over unlocked questions. For example, 5 questions with the given
        // attempts among 20 unlocked questions give 25.0.
        final String rawQuery = "SELECT 100.0*(SELECT Count(*) FROM questions JOIN " + categoryTable +
            " ON " + questionTopicColumn + "=" + categoryJoinColumn +
            " WHERE last_correct_attempts=" + attempts +
            " AND is_locked=0)"
            + "/(SELECT Count(*) FROM questions JOIN " + categoryTable +
            " ON " + questionTopicColumn + "=" + categoryJoinColumn +
            " WHERE is_locked=0)";
        Cursor cursor = database.rawQuery(rawQuery, null);
        float value = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            value = cursor.getFloat(0);
            cursor.close();
        }
        return value;
    }

    /*
     * Returns an array list of Long. Each value is the date of a test log.
     */
    public List getTestLogDates() {
        return loadTestLogDates(database);
    }

    public List getTestLogsNeedingUpload() {
        // Test logs still marked for upload, in storage order since no sort is given.
        return queryTestLogs(
            "(test_need_upload>0)", null);
    }

    public List getVehicleMockTests() {
        // Mock tests for this instance's vehicle index only, which is 2, newest first.
        return queryTestLogs(
            "(is_mock>0)"
                + " AND (vehicle_index="
                + vehicleIndex + ")", "date DESC");
    }

    public void saveAttemptCount(final String acceptedId, int attempts) {
        // IDs that end in "CaseStudy" are not looked up in the questions table; their scores live
        // only in the prefs_case_studies preferences, keyed by the full ID.
        if (acceptedId.endsWith("CaseStudy")) {
            if (caseStudyPrefs == null) {
                caseStudyPrefs = context.getSharedPreferences("prefs_case_studies",
                    Context.MODE_PRIVATE);
            }
            // apply writes the preferences in the background, so the call returns before the value
            // reaches disk.
            caseStudyPrefs.edit().putInt(acceptedId, attempts).apply();
            return;
        }
        // Every other ID updates the matching questions row; an ID with no row updates nothing.
        setLastCorrectAttemptsByAcceptedId(acceptedId, attempts);
    }

    public void lockCategories(boolean usePrimary) {
        // Locks every category row at once; the boolean argument is not read.
        ContentValues cv = new ContentValues();
        cv.put("is_locked", 1);
        database.update("primary_categories", cv,
            null, null);
    }

    public void unlockAllCategories(boolean usePrimary) {
        unlockCategories(database, usePrimary);
    }

    public boolean unlockOneCategory(boolean isPrimary) {
        // Categories come back in _id order, so the first locked one in that order is the one that
        // gets unlocked.
        final List<PrimaryCategory> list = loadPrimaryCategories(isPrimary);
        for (PrimaryCategory category : list) {
            if (!category.isLocked()) {
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("is_locked", 0);
            // The update matches on topic_index, the same key the category was loaded with.
            int numUpdated = database.update("primary_categories", cv,
                "topic_index=?", new String[]{
                    String.valueOf(category.getTopicIndex())
                });
            // Returns at the first locked category, so at most one is unlocked per call; true only
            // if exactly one row changed.
            return (numUpdated == 1);
        }
        // Reached when no category is locked or there are no categories.
        return false;
    }

    public List loadPrimaryCategories(final boolean usePrimary) {
        // A LinkedHashMap keyed by topic index keeps the categories in the _id order of the first
        // query while letting the count pass find each one by index.
        Map<Long, PrimaryCategory> topicMap = new LinkedHashMap<>();
        Cursor cursor =
            database.query("primary_categories", new String[]{
                    "_id",
                    "topic_index",
                    "name",
                    "image",
                    "is_locked"
                }, null, null, null, null, "_id ASC",
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor
                    .getColumnIndex("_id"));
                long topicIndex = cursor.getLong(cursor
                    .getColumnIndex("topic_index"));
                String name = cursor.getString(cursor
                    .getColumnIndex("name"));
                String image = cursor.getString(cursor
                    .getColumnIndex("image"));
                int isLockedInt = cursor.getInt(cursor
                    .getColumnIndex("is_locked"));
                // One extra query per category; the percentage always uses the primary topic
                // column, whichever column the count pass below uses.
                float totalCorrectPercents = getCategoryPercentCorrect(topicIndex);
                PrimaryCategory category = new PrimaryCategory(id, topicIndex, name, image,
                    isLockedInt > 0, Math.round(totalCorrectPercents), 0);

                topicMap.put(topicIndex, category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The count pass uses the column chosen by the argument, grouping questions by topic index
        // and skipping negative indexes.
        String topicIndexColumnName = usePrimary
            ? "primary_topic_index"
            : "secondary_topic_index";
        String countColumnName =
            "COUNT(" + topicIndexColumnName + ")";
        cursor =
            database.query("questions",
                new String[]{topicIndexColumnName, countColumnName}, topicIndexColumnName + ">=0",
                null, topicIndexColumnName, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long topicIndex = cursor.getLong(cursor
                    .getColumnIndex(topicIndexColumnName));
                int questionCount = cursor.getInt(cursor
                    .getColumnIndex(countColumnName));
                // Each topic index found among the questions must already have a category row from
                // the first pass, since the result of the lookup is used without a null test.
                PrimaryCategory category = topicMap.get(topicIndex);
                category.setQuestionCount(questionCount);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Categories that no question points to keep a question count of 0.
        List categories = new ArrayList(topicMap.size());
        for (Map.Entry<Long, PrimaryCategory> entry : topicMap.entrySet()) {
            categories.add(entry.getValue());
        }
        return categories;
    }

    public void updateAttemptsFromLogs() {
        // The score of each question, computed from its logged answers
        Map<String, Integer> answerStats = new HashMap<>();

        String[] columns = {"_id",
            "accepted_id",
            "answered_correctly",
            "date"
        };
        // Sorting by accepted ID and then by date puts each question's answers together in the
        // order given, which the running score below needs.
        final String orderBy = "accepted_id ASC, date ASC";
        Cursor cursor = database.query("questions_logs_v2", columns,
            null, null, null, null, orderBy, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            String logAcceptedID =
                cursor.getString(cursor.getColumnIndex("accepted_id"));

            int logAnsweredCorrectly =
                cursor.getInt(cursor.getColumnIndex("answered_correctly"));
            // Each question's score starts from 0 and is folded forward one answer at a time
            // through QuestionFragment.nextScore.
            int newScore = QuestionFragment.nextScore(0, logAnsweredCorrectly > 0);
            answerStats.put(logAcceptedID, newScore);

            while (cursor.moveToNext()) {
                String id =
                    cursor.getString(cursor.getColumnIndex("accepted_id"));
                int correct =
                    cursor.getInt(cursor.getColumnIndex("answered_correctly"));
                if (TextUtils.equals(id, logAcceptedID)) {
                    newScore = QuestionFragment.nextScore(newScore, correct > 0);
                } else {
                    // All logs of the previous question have been processed. Store its score.
                    answerStats.put(logAcceptedID, newScore);

                    logAcceptedID = id;

                    // Process the first answer of the next question
                    newScore = QuestionFragment.nextScore(0, correct > 0);
                }
            }

            // Store the score of the last question
            answerStats.put(logAcceptedID, newScore);

            // Only questions that appear in the logs are written back; questions with no logs keep
            // their stored value.
            for (Map.Entry<String, Integer> entry : answerStats.entrySet()) {
                saveAttemptCount(entry.getKey(), entry.getValue());
            }
        }
        cursor.close();
    }

    public int countPrimaryQuestions() {
        // Counts questions with a primary topic index. The filter is passed as the selection and
        // combineWhereClauses adds it again, which gives the same result.
        return countQuestionsMatching(primaryTopicFilter, null);
    }

    public int countQuestions(final String selection, final String[] selectionArgs) {
        final String[] countColumn = new String[]{"Count(*)"};
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Joins each question to its category row so the lock state of its category can be tested.
        qb.setTables("questions JOIN " + categoryTable + " ON "
            + questionTopicColumn + "=" + categoryJoinColumn);
        String qualifiedSelection =
            combineWhereClauses(selection, "is_locked=0");
        // The caller's selection, the unlocked test and the primary-topic filter are ANDed
        // together, each in its own parentheses.
        qualifiedSelection = combineWhereClauses(qualifiedSelection, primaryTopicFilter);
        Cursor cursor = qb.query(database, countColumn, qualifiedSelection,
            selectionArgs, null, null, null, null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex(countColumn[0]));
            cursor.close();
        }
        return count;
    }

    public int countFlaggedQuestions() {
        // Counts flagged questions in unlocked categories only.
        return countQuestions("is_flagged>0", null);
    }

    public int countPrimaryCategories() {
        // Both of these pass the usePrimary field, which the helpers do not read; they always
        // count primary_categories.
        return countPrimaryCategoryRows(database, usePrimary);
    }

    public int countUnlockedCategories() {
        return countUnlockedCategoryRows(database, usePrimary);
    }

    public List queryQuestionsJoined(final String selection, final String[] selectionArgs,
                                     final String groupBy, final String orderBy, final String limit) {
        // The topic column is qualified with the table name because the joined category table also
        // has topic columns.
        String[] qCols = new String[]{
            "questions._id",
            "accepted_id",
            "image_name",
            "question",
            "explanation",
            questionTopicColumn,
            "is_flagged",
            "last_correct_attempts"};
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        final String joinedTable =
            "questions JOIN " + categoryTable + " ON "
                + questionTopicColumn + "=" + categoryJoinColumn;
        qb.setTables(joinedTable);
        // Results are limited to unlocked categories and to questions with a primary topic index,
        // on top of the caller's selection.
        String whereClause =
            combineWhereClauses(selection, "is_locked=0");
        String qualifiedSelection = combineWhereClauses(whereClause, primaryTopicFilter);
        Cursor cursor = qb.query(database, qCols, qualifiedSelection,
            selectionArgs, groupBy, null, orderBy, limit);
        List questions = new ArrayList();
        Map<String, Question> questionsMap = new HashMap<String, Question>();
        // Builds "accepted_id IN ('a','b',...)" while reading the questions, so the answers for
        // all of them can be loaded in one second query.
        final StringBuilder inQuery = new StringBuilder();
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            inQuery.append("accepted_id");
            inQuery.append(" IN (");
            do {
                long id = cursor.getLong(cursor
                    .getColumnIndex("_id"));
                String accepted_id = cursor.getString(cursor
                    .getColumnIndex("accepted_id"));
                String imageName = cursor.getString(cursor
                    .getColumnIndex("image_name"));
                String questionString = cursor.getString(cursor
                    .getColumnIndex("question"));
                String explanation = cursor.getString(cursor
                    .getColumnIndex("explanation"));
                long topicIndex = cursor.getInt(cursor
                    .getColumnIndex(topicIndexColumn));
                int isFlaggedInt = cursor.getInt(cursor
                    .getColumnIndex("is_flagged"));
                int lastCorrectAttempts = cursor.getInt(cursor
                    .getColumnIndex("last_correct_attempts"));
                // Each question gets its own empty answer list, which the answers pass fills in
                // later through questionsMap.
                final List answers = new ArrayList();
                Question question = new Question(id, accepted_id, imageName, questionString,
                    explanation, answers, topicIndex, isFlaggedInt > 0, lastCorrectAttempts);
                questions.add(question);
                questionsMap.put(accepted_id, question);
                inQuery.append('\'');
                inQuery.append(accepted_id);
                inQuery.append('\'');
                inQuery.append(',');
            } while (cursor.moveToNext());
            // Replaces the trailing comma with the closing parenthesis; this runs only when at
            // least one question was read.
            inQuery.replace(inQuery.length() - 1, inQuery.length(), ")");
        }
        cursor.close();

        // Protect from IN () SQL error when there are no questions after filtering out items.
        if (questionsMap.size() == 0) {
            return new ArrayList();
        }

        final String[] ansCols = new String[]{
            "_id",
            "image_name",
            "answer",
            "accepted_id",
            "is_correct"};
        final String ansSelection = inQuery.toString();

        // The answers are sorted by accepted ID and then by _id, so each question's answers come
        // in one run and keep their stored order.
        cursor =
            this.database.query("answers", ansCols, ansSelection, null, null,
                null,
                "accepted_id, _id ASC",
                null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            String accepted_id =
                cursor.getString(cursor.getColumnIndex("accepted_id"));
            long id = cursor.getLong(cursor
                .getColumnIndex("_id"));
            String imageName = cursor.getString(cursor
                .getColumnIndex("image_name"));
            // The first answer's question is looked up directly; after that, the list is switched
            // only when the accepted ID changes.
            List answers = questionsMap.get(accepted_id).getAnswers();
            String answer = cursor.getString(cursor
                .getColumnIndex("answer"));
            String acceptedId = cursor.getString(cursor
                .getColumnIndex("accepted_id"));
            boolean isCorrect = cursor
                .getInt(cursor.getColumnIndex("is_correct")) > 0;
            Answer answerItem = new Answer(id, imageName, answer, acceptedId, isCorrect);
            answers.add(answerItem);
            acceptedId = accepted_id;
            while (cursor.moveToNext()) {
                accepted_id = cursor.getString(cursor
                    .getColumnIndex("accepted_id"));
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                imageName = cursor.getString(cursor
                    .getColumnIndex("image_name"));
                answer =
                    cursor.getString(cursor.getColumnIndex("answer"));
                int isCorrectInt = cursor.getInt(cursor
                    .getColumnIndex("is_correct"));
                // The list is switched only at the start of a new run of accepted IDs, which
                // depends on the answers being sorted by accepted ID.
                if (!acceptedId.equals(accepted_id)) {
                    answers = questionsMap.get(accepted_id).getAnswers();
                    acceptedId = accepted_id;
                }
                answerItem = new Answer(id, imageName, answer, acceptedId, isCorrectInt > 0);
                answers.add(answerItem);
            }
        }
        cursor.close();

        return questions;
    }

    public List getRandomNewQuestions() {
        // New questions in unlocked categories, with a last_correct_attempts of exactly 0, in
        // random order.
        return queryQuestionsJoined(
            "last_correct_attempts=0", null,
            null, "RANDOM()", null);
    }

    public List queryQuestions(final String selection, final String[] selectionArgs,
                               final String orderBy, final String limit) {
        List questions = new ArrayList();
        Map<String, Question> questionsMap = new HashMap<>();
        String[] qCols = new String[]{
            "_id",
            "accepted_id",
            "image_name",
            "question",
            "explanation",
            topicIndexColumn,
            "is_flagged",
            "last_correct_attempts"
        };
        // Unlike queryQuestionsJoined, this query has no category join and no lock test, so
        // questions in locked categories are included; only the primary-topic filter is added.
        String qualifiedSelection = combineWhereClauses(selection, primaryTopicFilter);
        // The true argument makes this a SELECT DISTINCT, so identical rows are returned only
        // once.
        Cursor cursor = this.database.query(true, "questions", qCols,
            qualifiedSelection, selectionArgs, null, null, orderBy, limit);
        // Collects the accepted IDs in the same way as queryQuestionsJoined so the answers can be
        // loaded in one query.
        StringBuilder inQuery = new StringBuilder();
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            inQuery.append("accepted_id");
            inQuery.append(" IN (");
            do {
                long id = cursor.getLong(cursor
                    .getColumnIndex("_id"));
                String acceptedId = cursor.getString(cursor
                    .getColumnIndex("accepted_id"));
                String imageName = cursor.getString(cursor
                    .getColumnIndex("image_name"));
                String question = cursor.getString(cursor
                    .getColumnIndex("question"));
                String explanation = cursor.getString(cursor
                    .getColumnIndex("explanation"));
                long categoryIndex = cursor.getInt(cursor
                    .getColumnIndex(topicIndexColumn));
                int isFlaggedInt = cursor.getInt(cursor
                    .getColumnIndex("is_flagged"));
                int lastCorrectAttempts = cursor.getInt(cursor
                    .getColumnIndex("last_correct_attempts"));
                List answers = new ArrayList();
                Question questionItem =
                    new Question(id, acceptedId, imageName, question, explanation, answers,
                        categoryIndex, isFlaggedInt > 0, lastCorrectAttempts);
                questions.add(questionItem);
                questionsMap.put(acceptedId, questionItem);
                inQuery.append('\'');
                inQuery.append(acceptedId);
                inQuery.append('\'');
                inQuery.append(',');
            } while (cursor.moveToNext());
            inQuery.replace(inQuery.length() - 1, inQuery.length(), ")");
        }
        cursor.close();

        // Protect from IN () SQL error when there are no questions after filtering out items.
        if (questionsMap.size() == 0) {
            // Returning here means an empty IN () list is never sent to SQLite.
            return new ArrayList();
        }

        String[] ansCols = new String[]{
            "_id",
            "image_name",
            "answer",
            "accepted_id",
            "is_correct"
        };
        String ansSelection = inQuery.toString();

        cursor =
            this.database.query("answers", ansCols, ansSelection, null, null,
                null,
                "accepted_id, _id ASC",
                null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            String acceptedId =
                cursor.getString(cursor.getColumnIndex("accepted_id"));
            long id = cursor.getLong(cursor
                .getColumnIndex("_id"));
            String imageName = cursor.getString(cursor
                .getColumnIndex("image_name"));
            // Answers are sorted by accepted ID, so one lookup serves each run of answers and the
            // list is switched only when the ID changes.
            List answers = questionsMap.get(acceptedId).getAnswers();
            String answer = cursor.getString(cursor
                .getColumnIndex("answer"));
            String accepted_id = cursor.getString(cursor
                .getColumnIndex("accepted_id"));
            boolean isCorrect = cursor
                .getInt(cursor.getColumnIndex("is_correct")) > 0;
            Answer answerItem = new Answer(id, imageName, answer, accepted_id, isCorrect);
            answers.add(answerItem);
            while (cursor.moveToNext()) {
                accepted_id = cursor.getString(cursor
                    .getColumnIndex("accepted_id"));
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                imageName = cursor.getString(cursor
                    .getColumnIndex("image_name"));
                answer =
                    cursor.getString(cursor.getColumnIndex("answer"));
                int isCorrectInt = cursor.getInt(cursor
                    .getColumnIndex("is_correct"));
                if (!acceptedId.equals(accepted_id)) {
                    answers = questionsMap.get(accepted_id).getAnswers();
                    acceptedId = accepted_id;
                }
                answerItem = new Answer(id, imageName, answer, acceptedId, isCorrectInt > 0);
                answers.add(answerItem);
            }
        }
        cursor.close();

        return questions;
    }

    public List queryQuestionsForCategories(final long[] selectedGroupHeaders, final int selectionOption,
                                            final int maxCount) {
        // A null or empty array is a caller error and throws, since no selection could be built
        // from it.
        if ((selectedGroupHeaders == null) || (selectedGroupHeaders.length <= 0)) {
            throw new RuntimeException("retrieveQuestionsForSeveralCategories(): no selectedGroupHeaders");
        }

        boolean onlyFlagged = false;
        StringBuilder topicIndexClause = null;

        for (int i = 0; i < selectedGroupHeaders.length; i++) {
            long topicIndex = selectedGroupHeaders[i];
            // The topic index -1 means flagged questions instead of a topic; it adds an OR
            // is_flagged test instead of an entry in the IN list.
            if (topicIndex == -1) {
                onlyFlagged = true;
                continue;
            }
            // For headers {3, 5, -1} with selectionOption 1, the clause becomes
            // "((primary_topic_index IN (3,5)) OR (is_flagged>0 )) AND (last_correct_attempts=0
            // )". With {-1} alone it is "((is_flagged>0 ))".
            if (topicIndexClause == null) {
                topicIndexClause = new StringBuilder();
                topicIndexClause.append("(");
                topicIndexClause.append("(");
                topicIndexClause.append(topicIndexColumn);
                topicIndexClause.append(" IN (");
                topicIndexClause.append(selectedGroupHeaders[i]);
                topicIndexClause.append(",");
            } else {
                topicIndexClause.append(topicIndex);
                topicIndexClause.append(",");
            }
        }

        // Replaces the trailing comma with the IN list's closing parenthesis, then closes the
        // group for the topic test.
        if (topicIndexClause != null) {
            topicIndexClause.replace(topicIndexClause.length() - 1, topicIndexClause.length(), ")");
            topicIndexClause.append(")");
        }

        if (onlyFlagged) {
            if (topicIndexClause != null) {
                topicIndexClause.append(" OR (");
                topicIndexClause.append("is_flagged");
                topicIndexClause.append(">0 )");
            } else {
                topicIndexClause = new StringBuilder();
                topicIndexClause.append("(");
                topicIndexClause.append("(");
                topicIndexClause.append("is_flagged");
                topicIndexClause.append(">0 )");
            }
        }

        // Closes the outer parenthesis opened with the first term, so the topic and flag tests
        // stay grouped before an AND is added.
        topicIndexClause.append(")");
        // Option 1 keeps only unanswered questions, with last_correct_attempts equal to 0; option
        // 2 keeps only those below 0; any other value adds no attempts filter.
        if (selectionOption == 1) {
            topicIndexClause.append(" AND (");
            topicIndexClause
                .append("last_correct_attempts");
            topicIndexClause.append("=0 )");
        } else if (selectionOption == 2) {
            topicIndexClause.append(" AND (");
            topicIndexClause
                .append("last_correct_attempts");
            topicIndexClause.append("<0 )");
        }

        // SQLite picks the rows at random, and maxCount limits them when it is positive; 0 or less
        // returns every match.
        List list =
            queryQuestions(topicIndexClause.toString(), null, "RANDOM()",
                maxCount > 0 ? String.valueOf(maxCount) : null);
        long seedForSort = System.nanoTime();

        // The list is shuffled again in memory with a new time-seeded Random, so its order does
        // not follow the order the answer pass used.
        Collections.shuffle(list, new Random(seedForSort));

        return list;
    }

    public List getRandomQuestions(final int count) {
        // Picks count random questions from unlocked categories, then shuffles the picked list in
        // memory.
        final List questions = queryQuestionsJoined(null, null, null, "RANDOM()", String.valueOf(count));
        final long seedForSort = System.nanoTime();
        Collections.shuffle(questions, new Random(seedForSort));
        return questions;
    }

    public List searchQuestions(final String query) {
        final String selection =
            "((question LIKE ? OR question LIKE ?) OR (accepted_id IN (SELECT accepted_id FROM answers WHERE answer LIKE ? OR answer LIKE ?)))";
        // For the text "lane", "lane%" matches text that starts with the word and "% lane%"
        // matches it at the start of any later word, so "plane" does not match. The same two
        // patterns are used on the question and on each of its answers.
        String[] args = new String[]{
            query + "%", "% " + query + "%",
            query + "%", "% " + query + "%"};

        // Search results are limited to unlocked categories and come back in no fixed order.
        return queryQuestionsJoined(selection, args, null, null, null);
    }

    public void saveQuestionLogs(final Map results, final long now) {
        insertQuestionLogs(database, results, now);
    }

    /*
     * Returns the logs of answered questions, grouped by question and sorted by date.
     */
    public List getQuestionLogsByQuestion() {
        List groups = new ArrayList();
        StringBuilder query = new StringBuilder();
        query.append("SELECT questions_logs_v2._id,questions_logs_v2.accepted_id,answered_correctly,date");
        // The join drops log rows whose accepted ID no longer matches a question, and the topic
        // filter uses the usePrimary field, which is always true.
        query.append(" FROM questions_logs_v2 JOIN questions");
        query.append(" ON questions_logs_v2.accepted_id=questions.accepted_id");
        if (usePrimary) {
            query.append(" WHERE questions.primary_topic_index>=0");
        } else {
            query.append(" WHERE questions.secondary_topic_index>=0");
        }
        // Sorting by accepted ID and then by date makes each question's logs consecutive, so a new
        // group starts only when the ID changes.
        query.append(" ORDER BY questions_logs_v2.accepted_id ASC, date ASC");
        Cursor cursor = database.rawQuery(query.toString(), null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            List logs = new ArrayList();
            groups.add(logs);

            long answerLogId = cursor.getLong(cursor.getColumnIndex("_id"));
            String acceptedId = cursor.getString(cursor.getColumnIndex("accepted_id"));
            int answeredCorrectly = cursor.getInt(cursor.getColumnIndex("answered_correctly"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            logs.add(new AnswerRecord(answerLogId, acceptedId, answeredCorrectly, date));
            while (cursor.moveToNext()) {
                long nextAnswerLogId = cursor.getLong(cursor.getColumnIndex("_id"));
                String nextAcceptedId = cursor.getString(cursor.getColumnIndex("accepted_id"));
                int nextAnsweredCorrectly = cursor.getInt(cursor.getColumnIndex("answered_correctly"));
                long nextDate = cursor.getLong(cursor.getColumnIndex("date"));
                // Every group holds at least one log, and the groups come in accepted ID order.
                if (!acceptedId.equals(nextAcceptedId)) {
                    logs = new ArrayList();
                    groups.add(logs);
                    acceptedId = nextAcceptedId;
                }
                logs.add(new AnswerRecord(nextAnswerLogId, nextAcceptedId, nextAnsweredCorrectly, nextDate));
            }
        }
        cursor.close();
        return groups;
    }

    public HashMap getQuestionLogsByDate(final String selection) {
        // Dates as keys, lists of the logs with that date as values
        HashMap map = new HashMap();

        String[] columns = {"_id", "accepted_id",
            "answered_correctly",
            "date"
        };
        final String sortOrder = "date ASC";
        // selection is raw SQL passed without bound arguments; null reads all logs.
        Cursor cursor = database.query("questions_logs_v2", columns,
            selection,
            null, null, null, sortOrder, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            List logs = new ArrayList();

            long answerLogId = cursor.getLong(cursor
                .getColumnIndex("_id"));
            String acceptedId = cursor.getString(cursor
                .getColumnIndex("accepted_id"));
            int answeredCorrectly =
                cursor.getInt(cursor.getColumnIndex("answered_correctly"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            AnswerRecord answerLog = new AnswerRecord(answerLogId, acceptedId, answeredCorrectly, date);
            logs.add(answerLog);
            // Keys are Long dates, and each value is the list of logs at that exact time.
            map.put(date, logs);
            while (cursor.moveToNext()) {
                long nextAnswerLogId = cursor.getLong(cursor
                    .getColumnIndex("_id"));
                String nextAcceptedId = cursor.getString(cursor
                    .getColumnIndex("accepted_id"));
                int nextAnsweredCorrectly = cursor.getInt(cursor
                    .getColumnIndex("answered_correctly"));
                long nextDate =
                    cursor.getLong(cursor.getColumnIndex("date"));
                // Logs are sorted by date, so equal dates come together and each date gets one
                // list; a new list starts only when the date changes.
                if (nextDate != date) {
                    date = nextDate;
                    logs = new ArrayList();
                    map.put(date, logs);
                }
                answerLog =
                    new AnswerRecord(nextAnswerLogId, nextAcceptedId, nextAnsweredCorrectly, nextDate);
                logs.add(answerLog);
            }
        }
        cursor.close();
        return map;
    }

    public HashMap<String, FlagInfo> getFlaggedQuestionsToUpload() {
        // Returns only questions marked for upload, keyed by accepted ID.
        HashMap infos = getFlaggedQuestions("(flagged_need_upload>0)");
        return infos;
    }

    public HashMap getFlaggedQuestions(final String selection) {
        // Accepted IDs as keys, flag information as values
        HashMap infos = new HashMap();

        String[] cols = {
            "_id",
            "accepted_id",
            "is_flagged",
            "flagged_time"
        };
        // selection is raw SQL without bound arguments; null reads every question, flagged or not.
        Cursor cursor = database.query("questions", cols,
            selection, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();

            long id = cursor.getLong(cursor
                .getColumnIndex("_id"));
            String acceptedId = cursor.getString(cursor
                .getColumnIndex("accepted_id"));
            int isFlaggedInt = cursor
                .getInt(cursor.getColumnIndex("is_flagged"));
            long flaggedTime = cursor
                .getInt(cursor.getColumnIndex("flagged_time"));
            // Keyed by accepted ID, so when two rows share an ID the later row replaces the
            // earlier one.
            infos.put(acceptedId, new FlagInfo(id, acceptedId, isFlaggedInt > 0, flaggedTime));

            while (cursor.moveToNext()) {
                long nextId = cursor.getLong(cursor
                    .getColumnIndex("_id"));
                String nextAcceptedId = cursor.getString(cursor
                    .getColumnIndex("accepted_id"));
                int nextIsFlaggedInt = cursor
                    .getInt(cursor.getColumnIndex("is_flagged"));
                long nextFlaggedTime = cursor
                    .getInt(cursor.getColumnIndex("flagged_time"));
                infos.put(nextAcceptedId, new FlagInfo(nextId, nextAcceptedId,
                    nextIsFlaggedInt > 0, nextFlaggedTime));
            }
        }
        cursor.close();

        return infos;
    }

    public void setQuestionFlagNow(final long questionId, final boolean isFlagged, final boolean needUpload) {
        // Stamps the flag change with the current time from AppHelpers.getAppleEpochSeconds.
        setQuestionFlag(
            questionId, isFlagged, AppHelpers.getAppleEpochSeconds(), needUpload);
    }

    public void setLastCorrectAttempts(final long questionId, final int lastCorrectAttempts) {
        ContentValues cv = new ContentValues();
        // Updates one question by its _id; setLastCorrectAttemptsByAcceptedId below matches on
        // accepted ID instead.
        cv.put("last_correct_attempts", lastCorrectAttempts);
        database.update("questions", cv,
            "_id=?", new String[]{
                String.valueOf(questionId)
            });
    }

    public void setLastCorrectAttemptsByAcceptedId(String acceptedId, final int lastCorrectAttempts) {
        ContentValues cv = new ContentValues();
        cv.put("last_correct_attempts", lastCorrectAttempts);
        // Every row with this accepted ID is updated; an unknown ID updates nothing.
        database.update("questions", cv,
            "accepted_id=?", new String[]{
                acceptedId
            });
    }

    /**
     * Resets last correct attempts to zeroes for all the questions in database.
     *
     * @param deleteCaseStudyAnswers set to true if you want to reset attempt information
     *                               on case studies stored in shared preferences
     */
    public void resetAttempts(final boolean deleteCaseStudyAnswers) {
        // Reset attempts in database.
        ContentValues cv = new ContentValues();
        // Every question goes back to 0, the value getRandomNewQuestions and selection option 1
        // treat as unanswered.
        cv.put("last_correct_attempts", 0);
        database.update("questions", cv, null, null);

        if (deleteCaseStudyAnswers) {
            // Reset attempts of case studies in shared preferences.
            final SharedPreferences prefs = context.getSharedPreferences(
                "prefs_case_studies", Context.MODE_PRIVATE);
            // clear removes every key in the file, so all case-study scores are reset together.
            prefs.edit().clear().apply();
        }
    }

    public void clearQuestionLogs() {
        // A null WHERE clause deletes every row of questions_logs_v2.
        deleteQuestionLogs(null);
    }

    public void deleteQuestionLogs(final String whereClause) {
        // whereClause is raw SQL with no arguments; null deletes all rows.
        database.delete("questions_logs_v2", whereClause, null);
    }

    public void clearFlagsBefore(final SharedPreferences prefs, final long timeSec) {
        // If the last reset time is earlier, erase older flags and store the new reset time.
        final long lastResetTime = prefs.getLong("flags_last_reset_time", 0);
        // With a stored reset time of 500, a call with 800 unflags questions flagged before 800,
        // stamps them with 800 and stores 800; a call with 800 or less does nothing. If no reset
        // was ever stored, the stored time reads as 0.
        if (timeSec > lastResetTime) {
            ContentValues cv = new ContentValues();
            cv.put("is_flagged", 0);
            cv.put("flagged_time", timeSec);
            cv.put("flagged_need_upload", 0);
            // The time is a long pasted as a number, so no quoting is needed.
            String selection = "flagged_time<" + timeSec;
            database.update("questions", cv,
                selection, null);
            prefs.edit().putLong("flags_last_reset_time", timeSec).commit();
        }
    }

    public void clearFlags() {
        ContentValues cv = new ContentValues();
        cv.put("is_flagged", 0);
        // Unlike resetFlags, the flag time goes to 0 and the stored reset time in preferences is
        // left as it was.
        cv.put("flagged_time", 0);
        cv.put("flagged_need_upload", 0);
        database.update("questions", cv,
            null, null);
    }

    public void clearTestLogs() {
        // A null WHERE clause deletes every row of test_logs.
        deleteTestLogs(null);
    }

    public void deleteTestLogs(final String whereClause) {
        database.delete("test_logs", whereClause, null);
    }

    public void deleteTestLogsBefore(final long time) {
        // Deletes test logs dated strictly before the given time; a log at exactly that time
        // stays.
        deleteTestLogs("date<" + time);
    }

    public void deleteQuestionLogsBefore(final long time) {
        // Deletes answer logs dated strictly before the given time, in the same way.
        deleteQuestionLogs("date<" + time);
    }

    public List getAttemptedQuestions() {
        // Questions answered at least once, lowest last_correct_attempts first, in random order
        // within each value; only unlocked categories.
        return queryQuestionsJoined(
            "last_correct_attempts <> 0", null, null, "last_correct_attempts ASC, RANDOM()", null);
    }

    public HashMap getTopicNames() {
        // Keys are Long topic indexes from categoryTable and values are category names; a repeated
        // topic index keeps the last name read.
        HashMap map = new HashMap();

        String[] topicColumns = {"topic_index", "name"};

        Cursor cursor = this.database.query(categoryTable, topicColumns,
            null, null, null, null,
            null, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();

            long topicIndex = cursor
                .getLong(cursor.getColumnIndex("topic_index"));
            String topicName = cursor
                .getString(cursor.getColumnIndex("name"));
            map.put(topicIndex, topicName);
            while (cursor.moveToNext()) {
                topicIndex = cursor
                    .getLong(cursor.getColumnIndex("topic_index"));
                topicName = cursor
                    .getString(cursor.getColumnIndex("name"));
                map.put(topicIndex, topicName);
            }
        }
        cursor.close();

        return map;

    }

    public List getUnlockedTopicIndexes() {
        List list = new ArrayList();
        // Topic indexes of the unlocked categories, in the order SQLite returns them.
        Cursor cursor =
            database.query(categoryTable, new String[]{"topic_index"},
                "is_locked=0", null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long topicIndex = cursor.getLong(cursor
                    .getColumnIndex("topic_index"));
                list.add(topicIndex);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public List getOwnedItems(final String whereClause, final String sortOrder) {
        List list = new ArrayList();
        String[] cols = new String[]{
            "_id",
            "name",
            "unique_id",
            "user_id"
        };
        // whereClause and sortOrder are raw SQL passed straight to the query; nulls read every row
        // in storage order.
        Cursor cursor = database.query("owned_items", cols,
            whereClause, null, null, null, sortOrder, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor
                    .getColumnIndex("_id"));
                String name = cursor.getString(cursor
                    .getColumnIndex("name"));
                String uniqueId = cursor.getString(cursor
                    .getColumnIndex("unique_id"));
                String userId = cursor.getString(cursor
                    .getColumnIndex("user_id"));
                OwnedItem item = new OwnedItem(id, name, uniqueId, userId);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public List getOwnedItemsNeedingUpload() {
        // Owned items still marked for upload, read by the same loader.
        return getOwnedItems("owned_item_need_upload>0", null);
    }

    public boolean ownedItemExists(final String name) {
        String[] cols = new String[]{
            "_id"
        };
        final String selection = "name=?";
        // Only whether a row with this exact name exists is tested; the cursor's contents are not
        // read.
        Cursor cursor = database.query("owned_items", cols,
            selection, new String[]{String.valueOf(name)}, null, null, null, null);
        boolean matches = false;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            matches = true;
        }
        cursor.close();
        return matches;
    }

    public long insertOwnedItem(String name, String uniqueId, String userId, final boolean needUpload) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("unique_id", uniqueId);
        cv.put("user_id", userId);
        cv.put("owned_item_need_upload", needUpload ? 1 : 0);
        // The result is the new row id, or -1 if the insert fails; nothing here stops a second row
        // with the same name, so callers can test with ownedItemExists first.
        long id = database.insert("owned_items", null, cv);
        return id;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent's upgrade runs first; the line after it only writes a trace to standard
        // error.
        super.onUpgrade(db, oldVersion, newVersion);
        System.err.println("XXX: Database upgrade " + oldVersion + " -> " + newVersion);
    }

    @Override
    public void afterUpgrade(final Context context) {
        super.afterUpgrade(context);
        System.err.println("XXX: After upgrade");
        // Runs after the parent's post-upgrade step, so pending rewards are granted against the
        // upgraded database.
        RewardTracker.grantPendingRewards(context);
    }
}
