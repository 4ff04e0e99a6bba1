// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import kotlinx.serialization.json.Json;
import retrofit2.Converter;

public final class AnalyticsKitNetworkModule_ProvideKotlinSerializationFactory implements Factory<Converter.Factory> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<Json> jsonProvider;

  private AnalyticsKitNetworkModule_ProvideKotlinSerializationFactory(AnalyticsKitNetworkModule module, Provider<Json> jsonProvider) {
    this.module = module;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Converter.Factory get() {
    // Returns the value unchecked; Dagger's generated factory throws when a non-@Nullable
    // @Provides method returns null.
    return module.provideKotlinSerialization(jsonProvider.get());
  }

  public static AnalyticsKitNetworkModule_ProvideKotlinSerializationFactory create(AnalyticsKitNetworkModule module, Provider<Json> jsonProvider) {
    return new AnalyticsKitNetworkModule_ProvideKotlinSerializationFactory(module, jsonProvider);
  }
}
