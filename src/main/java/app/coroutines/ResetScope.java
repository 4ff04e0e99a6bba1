package app.coroutines;

/** A scope whose state can be put back to its start. */
public interface ResetScope {
    void reset();
}
