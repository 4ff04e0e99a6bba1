// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import zendesk.analyticskit.android.internal.storage.AnalyticsStorageSerializer;
import zendesk.storage.android.StorageType;

public final class AnalyticsKitModule_ProvidesStorageTypeFactory implements Factory<StorageType> {
  private final AnalyticsKitModule module;
  private final Provider<AnalyticsStorageSerializer> serializerProvider;

  private AnalyticsKitModule_ProvidesStorageTypeFactory(AnalyticsKitModule module, Provider<AnalyticsStorageSerializer> serializerProvider) {
    this.module = module;
    this.serializerProvider = serializerProvider;
  }

  @Override
  public StorageType get() {
    // Returns the value unchecked; Dagger's generated factory throws when a non-@Nullable
    // @Provides method returns null.
    return module.providesStorageType(serializerProvider.get());
  }

  public static AnalyticsKitModule_ProvidesStorageTypeFactory create(AnalyticsKitModule module, Provider<AnalyticsStorageSerializer> serializerProvider) {
    return new AnalyticsKitModule_ProvidesStorageTypeFactory(module, serializerProvider);
  }
}
