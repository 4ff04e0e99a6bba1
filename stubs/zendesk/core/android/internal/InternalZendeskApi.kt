// Stand-in for the Zendesk messaging SDK's marker of SDK-internal constructors.
package zendesk.core.android.internal

@Target(AnnotationTarget.CONSTRUCTOR, AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class InternalZendeskApi
