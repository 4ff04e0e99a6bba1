// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Provider;
import java.io.File;

public final class AnalyticsKitNetworkModule_ProvidesCacheDirFactory implements Factory<File> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<Context> contextProvider;

  private AnalyticsKitNetworkModule_ProvidesCacheDirFactory(AnalyticsKitNetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // Returns the value unchecked; Dagger's factory throws when a non-@Nullable @Provides method
    // returns null.
    return module.providesCacheDir(contextProvider.get());
  }

  public static AnalyticsKitNetworkModule_ProvidesCacheDirFactory create(AnalyticsKitNetworkModule module, Provider<Context> contextProvider) {
    return new AnalyticsKitNetworkModule_ProvidesCacheDirFactory(module, contextProvider);
  }
}
