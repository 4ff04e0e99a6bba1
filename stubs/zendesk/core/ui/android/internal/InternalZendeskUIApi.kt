// Stand-in for the Zendesk messaging SDK's marker of UI-internal API.
package zendesk.core.ui.android.internal

@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class InternalZendeskUIApi
