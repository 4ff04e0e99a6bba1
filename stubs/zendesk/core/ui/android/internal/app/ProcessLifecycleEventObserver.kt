// Stand-in for the Zendesk messaging SDK's process lifecycle observer: tracks whether the app is in the foreground.
package zendesk.core.ui.android.internal.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ProcessLifecycleEventObserver : LifecycleEventObserver {
    @Volatile
    var isInForeground: Boolean = false
        private set

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        isInForeground = source.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }
}
