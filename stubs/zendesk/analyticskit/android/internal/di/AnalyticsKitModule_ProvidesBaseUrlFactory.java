// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import zendesk.analyticskit.android.model.AnalyticsSettings;

public final class AnalyticsKitModule_ProvidesBaseUrlFactory implements Factory<String> {
  private final AnalyticsKitModule module;
  private final Provider<AnalyticsSettings> settingsProvider;

  private AnalyticsKitModule_ProvidesBaseUrlFactory(AnalyticsKitModule module, Provider<AnalyticsSettings> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public String get() {
    // Returns the value unchecked; Dagger's factory throws when a non-@Nullable @Provides method
    // returns null.
    return module.providesBaseUrl(settingsProvider.get());
  }

  public static AnalyticsKitModule_ProvidesBaseUrlFactory create(AnalyticsKitModule module, Provider<AnalyticsSettings> settingsProvider) {
    return new AnalyticsKitModule_ProvidesBaseUrlFactory(module, settingsProvider);
  }
}
