// Stand-in for the Zendesk messaging SDK's process lifecycle observer: the messaging module provides
// it, and nothing here registers it, so it holds no state.
package zendesk.core.ui.android.internal.app

class ProcessLifecycleEventObserver
