package zendesk.analyticskit.android.internal.storage;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Provider;

import zendesk.storage.android.Storage;

public final class AnalyticsStorage_Factory implements Factory {
  private final Provider storageProvider;

  private final Provider persistenceDispatcherProvider;

  private final Provider jsonProvider;

  /**
   * Only the provider references are stored here. Nothing is resolved until get().
   */
  private AnalyticsStorage_Factory(Provider storageProvider,
      Provider persistenceDispatcherProvider, Provider jsonProvider) {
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
    return newInstance((Storage) storageProvider.get(), (CoroutineDispatcher) persistenceDispatcherProvider.get(),
        (kotlinx.serialization.json.Json) jsonProvider.get());
  }

  public static AnalyticsStorage_Factory create(Provider storageProvider,
      Provider persistenceDispatcherProvider, Provider jsonProvider) {
    return new AnalyticsStorage_Factory(storageProvider, persistenceDispatcherProvider, jsonProvider);
  }

  /**
   * Takes already-resolved values, for callers that bypass the providers.
   */
  public static AnalyticsStorage newInstance(Storage storage, CoroutineDispatcher persistenceDispatcher,
      kotlinx.serialization.json.Json json) {
    return new AnalyticsStorage(storage, persistenceDispatcher, json);
  }
}
