/*
 * Dagger factory that builds an AnalyticsStorageSerializer around a Json. create() stores the
 * provider, and each get() resolves a Json and calls newInstance(), so every call returns a new
 * serializer.
 */
package zendesk.analyticskit.android.internal.storage;

import kotlinx.serialization.json.Json;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory for {@link AnalyticsStorageSerializer}
 */
public final class AnalyticsStorageSerializer_Factory implements Factory<AnalyticsStorageSerializer> {
  private final Provider<Json> jsonProvider;

  private AnalyticsStorageSerializer_Factory(Provider<Json> jsonProvider) {
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AnalyticsStorageSerializer get() {
    return newInstance(jsonProvider.get());
  }

  public static AnalyticsStorageSerializer_Factory create(Provider<Json> jsonProvider) {
    return new AnalyticsStorageSerializer_Factory(jsonProvider);
  }

  /**
   * Builds the serializer from an already-resolved Json, without going through a provider.
   */
  public static AnalyticsStorageSerializer newInstance(Json json) {
    return new AnalyticsStorageSerializer(json);
  }
}
