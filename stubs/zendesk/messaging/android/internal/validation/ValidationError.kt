// Stand-in for the Zendesk messaging SDK's form-field validation error.
package zendesk.messaging.android.internal.validation

internal class ValidationError(message: String) : Exception(message)
