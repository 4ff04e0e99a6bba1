// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Provider;
import zendesk.analyticskit.android.model.AnalyticsSettings;
import zendesk.storage.android.Storage;
import zendesk.storage.android.StorageType;

public final class AnalyticsKitModule_ProvidesAnalyticsKitStorageFactory implements Factory<Storage> {
  private final AnalyticsKitModule module;
  private final Provider<AnalyticsSettings> settingsProvider;
  private final Provider<StorageType> storageTypeProvider;
  private final Provider<Context> contextProvider;

  private AnalyticsKitModule_ProvidesAnalyticsKitStorageFactory(AnalyticsKitModule module, Provider<AnalyticsSettings> settingsProvider, Provider<StorageType> storageTypeProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.storageTypeProvider = storageTypeProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Storage get() {
    // Returns the value unchecked; Dagger's generated factory throws when a non-@Nullable
    // @Provides method returns null.
    return module.providesAnalyticsKitStorage(settingsProvider.get(), storageTypeProvider.get(), contextProvider.get());
  }

  public static AnalyticsKitModule_ProvidesAnalyticsKitStorageFactory create(AnalyticsKitModule module, Provider<AnalyticsSettings> settingsProvider, Provider<StorageType> storageTypeProvider, Provider<Context> contextProvider) {
    return new AnalyticsKitModule_ProvidesAnalyticsKitStorageFactory(module, settingsProvider, storageTypeProvider, contextProvider);
  }
}
