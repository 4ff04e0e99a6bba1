package zendesk.analyticskit.android.internal.storage;

import x7.b_2;
import x7.e_2;

/**
 * Factory for {@link AnalyticsStorageSerializer}
 */
public final class AnalyticsStorageSerializer_Factory implements b_2 {
  private final e_2 jsonProvider;

  private AnalyticsStorageSerializer_Factory(e_2 jsonProvider) {
    this.jsonProvider = jsonProvider;
  }

  /**
   * Resolves the JSON provider and builds a new serializer on every call. Nothing is kept between
   * calls.
   */
  @Override
  public AnalyticsStorageSerializer get() {
    // The provided value must be a v8.b_2, or the cast throws.
    return newInstance((v8.b_2) jsonProvider.get());
  }

  public static AnalyticsStorageSerializer_Factory create(e_2 jsonProvider) {
    return new AnalyticsStorageSerializer_Factory(jsonProvider);
  }

  public static AnalyticsStorageSerializer newInstance(v8.b_2 json) {
    return new AnalyticsStorageSerializer(json);
  }
}
