/*
 * Requests one runtime permission and passes a Boolean outcome to an optional callback.
 */
package zendesk.messaging.android.internal.permissions

internal interface RuntimePermissionRequester {

    fun launchSinglePermissionRequest(permission: String, onResult: ((Boolean) -> Unit)? = null)
}
