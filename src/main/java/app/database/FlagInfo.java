/*
 * Holds one question's flag row: the row id, the question's accepted id, whether it is flagged and
 * when. Nothing in the class changes the values after construction, and it does no checks on them.
 */
package app.database;

/**
 * The flag state of one question.
 */
public class FlagInfo {
    private long id;
    private String acceptedId;
    private boolean isFlagged;
    private long flaggedTime;

    public FlagInfo(long id, String acceptedId, boolean isFlagged, long flaggedTime) {
        this.id = id;
        this.acceptedId = acceptedId;
        this.isFlagged = isFlagged;
        this.flaggedTime = flaggedTime;
    }

    public long getId() {
        return id;
    }

    public String getAcceptedId() {
        return acceptedId;
    }

    public boolean isFlagged() {
        return isFlagged;
    }

    public long getFlaggedTime() {
        return flaggedTime;
    }
}
