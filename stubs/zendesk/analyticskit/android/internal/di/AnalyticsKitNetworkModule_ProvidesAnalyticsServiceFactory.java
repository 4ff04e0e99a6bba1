// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import retrofit2.Retrofit;
import zendesk.analyticskit.android.internal.data.AnalyticsService;

public final class AnalyticsKitNetworkModule_ProvidesAnalyticsServiceFactory implements Factory<AnalyticsService> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  private AnalyticsKitNetworkModule_ProvidesAnalyticsServiceFactory(AnalyticsKitNetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalyticsService get() {
    // Returns the value unchecked; Dagger's generated factory throws when a non-@Nullable
    // @Provides method returns null.
    return module.providesAnalyticsService(retrofitProvider.get());
  }

  public static AnalyticsKitNetworkModule_ProvidesAnalyticsServiceFactory create(AnalyticsKitNetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new AnalyticsKitNetworkModule_ProvidesAnalyticsServiceFactory(module, retrofitProvider);
  }
}
