// Stand-in for the Zendesk messaging SDK's marker annotation on ZendeskEvent.UnreadMessageCountChanged.
package annotations

@Target(AnnotationTarget.PROPERTY)
annotation class Question
