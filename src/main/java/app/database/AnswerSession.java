package app.database;

import java.util.Map;

/**
 * The answers of one session in the old questions_logs table: accepted id to 1 (correct) or -1.
 */
public class AnswerSession {
    private long appleTime;
    private int vehicleIndex;
    private Map<String, Long> records;

    public AnswerSession(long appleTime, int vehicleIndex, Map<String, Long> records) {
        this.appleTime = appleTime;
        this.vehicleIndex = vehicleIndex;
        this.records = records;
    }
}
