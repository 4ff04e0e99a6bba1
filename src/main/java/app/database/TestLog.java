package app.database;

/**
 * One row of test_logs: a finished practice or mock test.
 */
public class TestLog {
    private long id;
    private long date;
    private int durationSeconds;
    private boolean isMock;
    private float percentage;
    private int vehicleIndex;

    public TestLog(long id, long date, int durationSeconds, boolean isMock, float percentage, int vehicleIndex) {
        this.id = id;
        this.date = date;
        this.durationSeconds = durationSeconds;
        this.isMock = isMock;
        this.percentage = percentage;
        this.vehicleIndex = vehicleIndex;
    }

    public long getId() {
        return id;
    }

    /**
     * Apple-epoch seconds; also the test's document id in the cloud.
     */
    public long getDate() {
        return date;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public boolean isMock() {
        return isMock;
    }

    public float getPercentage() {
        return percentage;
    }

    public int getVehicleIndex() {
        return vehicleIndex;
    }
}
