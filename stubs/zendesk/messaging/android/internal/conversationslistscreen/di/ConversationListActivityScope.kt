// Stand-in for the Zendesk messaging SDK's Dagger scope of the conversation list screen.
package zendesk.messaging.android.internal.conversationslistscreen.di

import javax.inject.Scope

@Scope
internal annotation class ConversationListActivityScope
