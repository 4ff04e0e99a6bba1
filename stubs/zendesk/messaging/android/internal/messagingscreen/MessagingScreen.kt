// Stand-ins for the Zendesk messaging SDK's messaging activity and its view-model factory.
package zendesk.messaging.android.internal.messagingscreen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.savedstate.SavedStateRegistryOwner
import zendesk.messaging.android.internal.MessagingEntryPointHandler
import zendesk.messaging.android.internal.analytics.AnalyticsProcessor
import zendesk.messaging.android.internal.events.MessagingEventDispatcher

/**
 * Empty in this stub, unlike the SDK's messaging activity, which shows the messaging screen.
 */
internal class MessagingActivity : AppCompatActivity()

internal class MessagingScreenViewModelFactory(
    messagingEntryPointHandler: MessagingEntryPointHandler,
    analyticsProcessor: AnalyticsProcessor,
    eventDispatcher: MessagingEventDispatcher,
    owner: SavedStateRegistryOwner,
    arguments: Bundle?,
)
