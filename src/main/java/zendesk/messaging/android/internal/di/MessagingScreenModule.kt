/*
 * Wires the messaging screen. One provider picks an entry-point handler by feature flag, and the
 * other passes that handler, analytics, event dispatching and saved-state inputs to the view model
 * factory.
 */
package zendesk.messaging.android.internal.di

import android.os.Bundle
import androidx.annotation.Nullable
import androidx.savedstate.SavedStateRegistryOwner
import dagger.Module
import dagger.Provides
import zendesk.android.messaging.model.MessagingSettings
import zendesk.conversationkit.android.ConversationKit
import zendesk.core.android.internal.app.FeatureFlagManager
import zendesk.messaging.android.internal.DefaultMessagingEntryPointHandler
import zendesk.messaging.android.internal.LegacyMessagingEntryPointHandler
import zendesk.messaging.android.internal.MessagingEntryPointHandler
import zendesk.messaging.android.internal.analytics.AnalyticsProcessor
import zendesk.messaging.android.internal.events.MessagingEventDispatcher
import zendesk.messaging.android.internal.messagingscreen.MessagingScreenViewModelFactory

@Module
internal class MessagingScreenModule {

    @Provides
    fun provideMessagingEntryPointHandler(
        featureFlagManager: FeatureFlagManager,
        conversationKit: ConversationKit,
        messagingSettings: MessagingSettings,
    ): MessagingEntryPointHandler {
        // When enableEndConversationFeature is true the default handler is used, otherwise the
        // legacy one. Both get the same ConversationKit and settings, so callers see only the
        // MessagingEntryPointHandler interface.
        return if (featureFlagManager.enableEndConversationFeature) {
            DefaultMessagingEntryPointHandler(conversationKit, messagingSettings)
        } else {
            LegacyMessagingEntryPointHandler(conversationKit, messagingSettings)
        }
    }

    /**
     * No scope annotation is present, so each request creates a new factory. A null bundle passes
     * straight through as the factory's arguments.
     */
    @Provides
    fun providesMessagingScreenViewModelFactory(
        messagingEntryPointHandler: MessagingEntryPointHandler,
        analyticsProcessor: AnalyticsProcessor,
        messagingEventDispatcher: MessagingEventDispatcher,
        savedStateRegistryOwner: SavedStateRegistryOwner,
        @Nullable bundle: Bundle?,
    ) = MessagingScreenViewModelFactory(
        messagingEntryPointHandler = messagingEntryPointHandler,
        analyticsProcessor = analyticsProcessor,
        eventDispatcher = messagingEventDispatcher,
        owner = savedStateRegistryOwner,
        arguments = bundle,
    )
}
