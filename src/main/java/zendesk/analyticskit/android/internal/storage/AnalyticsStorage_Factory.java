package zendesk.analyticskit.android.internal.storage;

import e8.J_2;

import x7.b_2;
import x7.e_2;

import zendesk.storage.android.Storage;

public final class AnalyticsStorage_Factory implements b_2 {
  private final e_2 storageProvider;

  private final e_2 persistenceDispatcherProvider;

  private final e_2 jsonProvider;

  /**
   * Only the provider references are stored here. Nothing is resolved until get().
   */
  private AnalyticsStorage_Factory(e_2 storageProvider,
      e_2 persistenceDispatcherProvider, e_2 jsonProvider) {
    this.storageProvider = storageProvider;
    this.persistenceDispatcherProvider = persistenceDispatcherProvider;
    this.jsonProvider = jsonProvider;
  }

  /**
   * Each call resolves storage, dispatcher and JSON in that order and returns a new
   * AnalyticsStorage.
   */
  @Override
  public AnalyticsStorage get() {
    return newInstance((Storage) storageProvider.get(), (J_2) persistenceDispatcherProvider.get(),
        (v8.b_2) jsonProvider.get());
  }

  public static AnalyticsStorage_Factory create(e_2 storageProvider,
      e_2 persistenceDispatcherProvider, e_2 jsonProvider) {
    return new AnalyticsStorage_Factory(storageProvider, persistenceDispatcherProvider, jsonProvider);
  }

  /**
   * Takes already-resolved values, for callers that bypass the providers.
   */
  public static AnalyticsStorage newInstance(Storage storage, J_2 persistenceDispatcher,
      v8.b_2 json) {
    return new AnalyticsStorage(storage, persistenceDispatcher, json);
  }
}
