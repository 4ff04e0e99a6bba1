/*
 * Sends each event to every registered listener in insertion order, using a concurrent queue whose
 * iteration tolerates listeners being added or removed during dispatch. An exception from one
 * listener is swallowed so the later listeners still run, but a CancellationException propagates.
 */
package zendesk.conversationkit.android.internal

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import zendesk.conversationkit.android.ConversationKitEvent
import zendesk.conversationkit.android.ConversationKitEventListener

internal class ConversationKitEventDispatcher {

    private val listeners = ConcurrentLinkedQueue<ConversationKitEventListener>()

    fun addEventListener(listener: ConversationKitEventListener) {
        // Duplicates are skipped so that a listener registered twice still receives each event
        // only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun dispatchEvent(event: ConversationKitEvent) {
        listeners.forEach { listener ->
            try {
                listener.onEvent(event)
            } catch (exception: Throwable) {
                // Ignore exceptions thrown from listeners
                if (exception is CancellationException) {
                    // Rethrowing ends the rest of this dispatch so that coroutine cancellation is
                    // not hidden.
                    throw exception
                }
            }
        }
    }

    fun dispatchEvents(events: List<ConversationKitEvent>) {
        events.forEach { event ->
            dispatchEvent(event)
        }
    }

    fun removeEventListener(listener: ConversationKitEventListener) {
        listeners.removeAll {
            it == listener
        }
    }
}
