// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AnalyticsKitNetworkModule_ProvidesHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final AnalyticsKitNetworkModule module;

  private AnalyticsKitNetworkModule_ProvidesHttpLoggingInterceptorFactory(AnalyticsKitNetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Returns the value unchecked; Dagger's factory throws when a non-@Nullable @Provides method
    // returns null.
    return module.providesHttpLoggingInterceptor();
  }

  public static AnalyticsKitNetworkModule_ProvidesHttpLoggingInterceptorFactory create(AnalyticsKitNetworkModule module) {
    return new AnalyticsKitNetworkModule_ProvidesHttpLoggingInterceptorFactory(module);
  }
}
