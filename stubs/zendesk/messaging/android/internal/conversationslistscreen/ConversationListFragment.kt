// Stand-in for the Zendesk messaging SDK's conversation list screen.
package zendesk.messaging.android.internal.conversationslistscreen

import androidx.fragment.app.Fragment

internal class ConversationListFragment : Fragment()
