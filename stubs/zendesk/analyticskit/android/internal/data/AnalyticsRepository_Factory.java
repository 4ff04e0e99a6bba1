// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.data;

import dagger.internal.Factory;
import dagger.internal.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import zendesk.analyticskit.android.internal.storage.AnalyticsStorage;
import zendesk.analyticskit.android.model.AnalyticsSettings;

public final class AnalyticsRepository_Factory implements Factory<AnalyticsRepository> {
  private final Provider<AnalyticsSettings> settingsProvider;
  private final Provider<AnalyticsService> serviceProvider;
  private final Provider<AnalyticsStorage> storageProvider;
  private final Provider<CoroutineScope> mainScopeProvider;
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private AnalyticsRepository_Factory(Provider<AnalyticsSettings> settingsProvider, Provider<AnalyticsService> serviceProvider, Provider<AnalyticsStorage> storageProvider, Provider<CoroutineScope> mainScopeProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
    this.storageProvider = storageProvider;
    this.mainScopeProvider = mainScopeProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public AnalyticsRepository get() {
    return new AnalyticsRepository(settingsProvider.get(), serviceProvider.get(), storageProvider.get(), mainScopeProvider.get(), ioDispatcherProvider.get());
  }

  public static AnalyticsRepository_Factory create(Provider<AnalyticsSettings> settingsProvider, Provider<AnalyticsService> serviceProvider, Provider<AnalyticsStorage> storageProvider, Provider<CoroutineScope> mainScopeProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new AnalyticsRepository_Factory(settingsProvider, serviceProvider, storageProvider, mainScopeProvider, ioDispatcherProvider);
  }
}
