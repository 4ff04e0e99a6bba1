// Stand-in for the Zendesk messaging SDK's root Dagger module and its component configuration.
package zendesk.android.internal.di

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import zendesk.core.ui.android.internal.app.ProcessLifecycleEventObserver

data class ZendeskComponentConfig(val channelKey: String)

class ZendeskModule(private val context: Context, private val config: ZendeskComponentConfig) {
    private val scope: CoroutineScope by lazy { MainScope() }

    fun applicationContext(): Context = context.applicationContext

    fun componentData(): ZendeskComponentConfig = config

    fun mainScope(): CoroutineScope = scope

    fun provideProcessLifecycleEventObserver(): ProcessLifecycleEventObserver = ProcessLifecycleEventObserver()
}
