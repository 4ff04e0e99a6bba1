/*
 * Dagger component exposing the AnalyticsKit built by AnalyticsKitModule under one scope.
 */
package zendesk.analyticskit.android.internal.di

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import kotlinx.coroutines.CoroutineScope
import zendesk.analyticskit.android.AnalyticsKit
import zendesk.analyticskit.android.model.AnalyticsSettings

@AnalyticsKitScope
@Component(modules = [AnalyticsKitModule::class])
internal interface AnalyticsKitComponent {
    fun analyticsKit(): AnalyticsKit

    /**
     * Callers supply the context, settings and coroutine scope at creation; each is bound as given
     * into the graph for injection.
     */
    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance context: Context,
            @BindsInstance settings: AnalyticsSettings,
            @BindsInstance appScope: CoroutineScope,
        ): AnalyticsKitComponent
    }
}
