// Stand-ins for the Zendesk messaging SDK's conversation screen and its Dagger scope.
package zendesk.messaging.android.internal.conversationscreen

import androidx.fragment.app.Fragment

internal class ConversationFragment : Fragment()
