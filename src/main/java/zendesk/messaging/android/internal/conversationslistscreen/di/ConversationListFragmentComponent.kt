/*
 * Declares the Dagger subcomponent that injects a ConversationListFragment. It is built from the
 * host activity alone and annotated with ConversationListActivityScope, so its scoped bindings
 * share that scope.
 */
package zendesk.messaging.android.internal.conversationslistscreen.di

import androidx.appcompat.app.AppCompatActivity
import dagger.BindsInstance
import dagger.Subcomponent
import zendesk.messaging.android.internal.conversationslistscreen.ConversationListFragment

@Subcomponent
@ConversationListActivityScope
internal interface ConversationListFragmentComponent {

    fun inject(fragment: ConversationListFragment)

    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance activity: AppCompatActivity): ConversationListFragmentComponent
    }
}
