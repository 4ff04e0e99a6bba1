package app.imaging;

import kotlin.coroutines.Continuation;

/**
 * The continuation is supplied by the caller when invoked from a coroutine.
 */
public interface Loader {
    // Suspend-style call: the result may be delivered through the continuation.
    Object load(Continuation continuation);

}
