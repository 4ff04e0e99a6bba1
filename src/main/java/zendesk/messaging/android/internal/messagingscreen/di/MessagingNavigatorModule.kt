/*
 * Supplies the fragment container view id and the activity's support fragment manager, which
 * messaging fragments are placed with.
 */
package zendesk.messaging.android.internal.messagingscreen.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import zendesk.messaging.R

internal class MessagingNavigatorModule {

    fun provideFragmentContainerId() = R.id.zma_fragment_container

    fun provideFragmentManager(activity: AppCompatActivity): FragmentManager = activity.supportFragmentManager
}
