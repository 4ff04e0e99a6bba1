// Stand-ins for the Zendesk messaging SDK's Dagger scopes of the messaging module.
package zendesk.messaging.android.internal.di

import javax.inject.Scope

@Scope
internal annotation class MessagingScope

@Scope
internal annotation class MessagingActivityScope
