/*
 * Dagger factory for AnalyticsStorage, which takes a Storage, a coroutine dispatcher for
 * persistence work and a Json. create() only stores the three providers. Each get() resolves all
 * three and passes them to newInstance(), so every call yields a new AnalyticsStorage, and any
 * reuse of the parts depends on the providers passed in.
 */
package zendesk.analyticskit.android.internal.storage;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.serialization.json.Json;

import dagger.internal.Factory;
import dagger.internal.Provider;

import zendesk.storage.android.Storage;

public final class AnalyticsStorage_Factory implements Factory<AnalyticsStorage> {
  private final Provider<Storage> storageProvider;

  private final Provider<CoroutineDispatcher> persistenceDispatcherProvider;

  private final Provider<Json> jsonProvider;

  private AnalyticsStorage_Factory(Provider<Storage> storageProvider,
      Provider<CoroutineDispatcher> persistenceDispatcherProvider, Provider<Json> jsonProvider) {
    this.storageProvider = storageProvider;
    this.persistenceDispatcherProvider = persistenceDispatcherProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AnalyticsStorage get() {
    // All three providers are resolved on every call, in the order newInstance() takes them:
    // storage, dispatcher, then Json.
    return newInstance(storageProvider.get(), persistenceDispatcherProvider.get(), jsonProvider.get());
  }

  public static AnalyticsStorage_Factory create(Provider<Storage> storageProvider,
      Provider<CoroutineDispatcher> persistenceDispatcherProvider, Provider<Json> jsonProvider) {
    return new AnalyticsStorage_Factory(storageProvider, persistenceDispatcherProvider, jsonProvider);
  }

  /**
   * Builds the storage from already-resolved values, bypassing the providers.
   */
  public static AnalyticsStorage newInstance(Storage storage, CoroutineDispatcher persistenceDispatcher,
      Json json) {
    return new AnalyticsStorage(storage, persistenceDispatcher, json);
  }
}
