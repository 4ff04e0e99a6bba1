/*
 * Computes a retry delay that doubles with each attempt, is capped at maxDelay, and is then
 * randomized below that cap.
 */
package zendesk.messaging.android.internal.conversationscreen.waittimebanner

import kotlin.math.min
import kotlin.math.pow
import kotlin.random.Random

internal class ExponentialBackoffFullJitter(
    private val baseDelay: Long,
    private val maxDelay: Long,
) {

    private fun calculateExponentialBackoff(attempt: Int): Long {
        val exponentialBackoff = (baseDelay * 2.0.pow(attempt)).toLong()
        return min(maxDelay, exponentialBackoff)
    }

    // Full jitter: a random delay between 0 and the capped exponential backoff
    fun getBackoffTime(attempt: Int): Long {
        val exponentialBackoff = calculateExponentialBackoff(attempt)
        // The upper bound is exclusive, so base 1000 at attempt 3 yields 0 to 7999 when maxDelay
        // exceeds 8000.
        return Random.nextLong(0, exponentialBackoff)
    }
}
