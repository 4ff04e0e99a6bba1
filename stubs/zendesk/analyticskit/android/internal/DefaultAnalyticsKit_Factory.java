// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal;

import dagger.internal.Factory;
import dagger.internal.Provider;
import zendesk.analyticskit.android.internal.data.AnalyticsRepository;

public final class DefaultAnalyticsKit_Factory implements Factory<DefaultAnalyticsKit> {
  private final Provider<AnalyticsRepository> repositoryProvider;

  private DefaultAnalyticsKit_Factory(Provider<AnalyticsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DefaultAnalyticsKit get() {
    return new DefaultAnalyticsKit(repositoryProvider.get());
  }

  public static DefaultAnalyticsKit_Factory create(Provider<AnalyticsRepository> repositoryProvider) {
    return new DefaultAnalyticsKit_Factory(repositoryProvider);
  }
}
