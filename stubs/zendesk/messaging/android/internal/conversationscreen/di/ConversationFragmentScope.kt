// Stand-in for the Zendesk messaging SDK's Dagger scope of the conversation screen.
package zendesk.messaging.android.internal.conversationscreen.di

import javax.inject.Scope

@Scope
internal annotation class ConversationFragmentScope
