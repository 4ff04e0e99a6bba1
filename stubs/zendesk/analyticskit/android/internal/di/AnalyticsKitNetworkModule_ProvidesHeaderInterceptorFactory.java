// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import okhttp3.Interceptor;
import zendesk.core.ui.android.internal.local.LocaleProvider;

public final class AnalyticsKitNetworkModule_ProvidesHeaderInterceptorFactory implements Factory<Interceptor> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<LocaleProvider> localeProvider;

  private AnalyticsKitNetworkModule_ProvidesHeaderInterceptorFactory(AnalyticsKitNetworkModule module, Provider<LocaleProvider> localeProvider) {
    this.module = module;
    this.localeProvider = localeProvider;
  }

  @Override
  public Interceptor get() {
    // Returns the value unchecked; Dagger's generated factory throws when a non-@Nullable
    // @Provides method returns null.
    return module.providesHeaderInterceptor(localeProvider.get());
  }

  public static AnalyticsKitNetworkModule_ProvidesHeaderInterceptorFactory create(AnalyticsKitNetworkModule module, Provider<LocaleProvider> localeProvider) {
    return new AnalyticsKitNetworkModule_ProvidesHeaderInterceptorFactory(module, localeProvider);
  }
}
