package app.database;

/**
 * One row of questions_logs_v2: an answer given to a question in a test.
 */
public class AnswerRecord {
    private long id;
    private String acceptedId;
    private int answeredCorrectly;
    private long date;

    public AnswerRecord(long id, String acceptedId, int answeredCorrectly, long date) {
        this.id = id;
        this.acceptedId = acceptedId;
        this.answeredCorrectly = answeredCorrectly;
        this.date = date;
    }

    public String getQuestionId() {
        return acceptedId;
    }

    /**
     * 1 for a correct answer, -1 for a wrong one.
     */
    public int getResult() {
        return answeredCorrectly;
    }

    /**
     * The date of the test the answer belongs to, in Unix milliseconds (stored as Apple-epoch
     * seconds).
     */
    public long getTimestamp() {
        return com.lanrizo.theorytest.auxiliary.AppHelpers.fromAppleSeconds(date);
    }
}
