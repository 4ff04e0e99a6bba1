/*
 * Declares the Dagger subcomponent that injects MessagingActivity. Its factory binds the activity,
 * a saved-state owner and an optional restored bundle, so provided objects can request them when
 * building state-aware screen pieces.
 */
package zendesk.messaging.android.internal.di

import android.os.Bundle
import androidx.annotation.Nullable
import androidx.appcompat.app.AppCompatActivity
import androidx.savedstate.SavedStateRegistryOwner
import dagger.BindsInstance
import dagger.Subcomponent
import zendesk.messaging.android.internal.messagingscreen.MessagingActivity

@Subcomponent
@MessagingActivityScope
internal interface MessagingActivityComponent {
    fun inject(messagingActivity: MessagingActivity)

    @Subcomponent.Factory
    interface Factory {

        // The bundle defaults to null when no state is restored.
        fun create(
            @BindsInstance activity: AppCompatActivity,
            @BindsInstance savedStateRegistryOwner: SavedStateRegistryOwner,
            @Nullable @BindsInstance savedInstanceState: Bundle? = null,
        ): MessagingActivityComponent
    }
}
