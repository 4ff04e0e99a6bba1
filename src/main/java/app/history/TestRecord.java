/*
 * Value object for a test: id, label, question count, pass mark and time limit. It has no setters,
 * and every field except id has a getter.
 */
package app.history;

public class TestRecord {
    private long id;
    private String label;
    private int timeLimit;
    private int questionCount;
    private int passMark;

    /**
     * Parameter order is questionCount, passMark, then timeLimit, which is not the field order, so
     * callers must follow the parameters.
     */
    public TestRecord(long id, String label, int questionCount, int passMark, int timeLimit) {
        this.id = id;
        this.label = label;
        this.questionCount = questionCount;
        this.passMark = passMark;
        this.timeLimit = timeLimit;
    }

    public String getLabel() {
        return label;
    }

    public int getPassMark() {
        return passMark;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }
}
