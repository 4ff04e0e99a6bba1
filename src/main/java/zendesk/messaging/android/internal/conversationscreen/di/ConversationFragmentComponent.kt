/*
 * Declares the Dagger subcomponent that injects a ConversationFragment. Callers build it through
 * the factory, which binds the host activity, a saved-state owner and an optional saved bundle as
 * dependencies.
 */
package zendesk.messaging.android.internal.conversationscreen.di

import android.os.Bundle
import androidx.annotation.Nullable
import androidx.appcompat.app.AppCompatActivity
import androidx.savedstate.SavedStateRegistryOwner
import dagger.BindsInstance
import dagger.Subcomponent
import zendesk.messaging.android.internal.conversationscreen.ConversationFragment

@Subcomponent
@ConversationFragmentScope
internal interface ConversationFragmentComponent {
    fun inject(fragment: ConversationFragment)

    @Subcomponent.Factory
    interface Factory {
        // The bundle defaults to null, so a fresh screen can omit it.
        fun create(
            @BindsInstance activity: AppCompatActivity,
            @BindsInstance savedStateRegistryOwner: SavedStateRegistryOwner,
            @Nullable @BindsInstance savedInstanceState: Bundle? = null,
        ): ConversationFragmentComponent
    }
}
