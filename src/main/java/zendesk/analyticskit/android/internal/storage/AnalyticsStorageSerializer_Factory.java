package zendesk.analyticskit.android.internal.storage;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory for {@link AnalyticsStorageSerializer}
 */
public final class AnalyticsStorageSerializer_Factory implements Factory {
  private final Provider jsonProvider;

  private AnalyticsStorageSerializer_Factory(Provider jsonProvider) {
    this.jsonProvider = jsonProvider;
  }

  /**
   * Resolves the JSON provider and builds a new serializer on every call. Nothing is kept between
   * calls.
   */
  @Override
  public AnalyticsStorageSerializer get() {
    // The provided value must be a kotlinx.serialization.json.Json, or the cast throws.
    return newInstance((kotlinx.serialization.json.Json) jsonProvider.get());
  }

  public static AnalyticsStorageSerializer_Factory create(Provider jsonProvider) {
    return new AnalyticsStorageSerializer_Factory(jsonProvider);
  }

  public static AnalyticsStorageSerializer newInstance(kotlinx.serialization.json.Json json) {
    return new AnalyticsStorageSerializer(json);
  }
}
