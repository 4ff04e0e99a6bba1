/*
 * Wires the analytics kit's object graph. factory() returns a component factory whose create()
 * null-checks the application context, settings and main coroutine scope, then builds a component
 * that links a chain of providers. initialize() sets up one provider per binding, in dependency
 * order. Providers wrapped in DoubleCheck build their object once per component and reuse it,
 * while the others build a new object on every get(). The dependencies are built lazily: the first
 * analyticsKit() call pulls the repository, network service, storage and dispatchers through the
 * chain, and later calls return the same cached instance.
 */
package zendesk.analyticskit.android.internal.di;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import zendesk.analyticskit.android.AnalyticsKit;
import zendesk.analyticskit.android.internal.DefaultAnalyticsKit_Factory;
import zendesk.analyticskit.android.internal.data.AnalyticsRepository_Factory;
import zendesk.analyticskit.android.internal.storage.AnalyticsStorageSerializer_Factory;
import zendesk.analyticskit.android.internal.storage.AnalyticsStorage_Factory;
import zendesk.analyticskit.android.model.AnalyticsSettings;
import zendesk.core.android.internal.di.CoroutineDispatchersModule;
import zendesk.core.android.internal.di.CoroutineDispatchersModule_IoDispatcherFactory;
import zendesk.core.android.internal.di.CoroutineDispatchersModule_PersistenceDispatcherFactory;
import zendesk.core.android.internal.di.KotlinxSerializationModule_ProvideJsonFactory;
import zendesk.core.ui.android.internal.local.LocaleProvider_Factory;

public final class DaggerAnalyticsKitComponent {
  /**
   * The constructor is private, so callers reach components only through factory().
   */
  private DaggerAnalyticsKitComponent() {
  }

  /**
   * Each call returns a new ComponentFactoryImpl, which holds no state, so every component it
   * creates has its own provider graph and its own cached objects.
   */
  public static AnalyticsKitComponent.Factory factory() {
    return new ComponentFactoryImpl();
  }

  private static final class ComponentFactoryImpl implements AnalyticsKitComponent.Factory {
    @Override
    public AnalyticsKitComponent create(Context applicationContext, AnalyticsSettings settings,
        CoroutineScope mainScope) {
      // All three arguments pass through Preconditions.checkNotNull before use. Each create() also gets fresh module
      // instances, so two components never share a module object.
      Preconditions.checkNotNull(applicationContext);
      Preconditions.checkNotNull(settings);
      Preconditions.checkNotNull(mainScope);
      return new AnalyticsKitComponentImpl(new AnalyticsKitModule(), new AnalyticsKitNetworkModule(), new CoroutineDispatchersModule(), applicationContext, settings, mainScope);
    }
  }

  /**
   * Holds one provider per binding, set once by initialize() from the constructor and read by
   * analyticsKit().
   */
  private static final class AnalyticsKitComponentImpl implements AnalyticsKitComponent {
    private final AnalyticsKitComponentImpl analyticsKitComponentImpl = this;

    /**
     * The provider fields are raw types, so values taken from them, as in analyticsKit(), need a
     * cast.
     */
    Provider contextProvider;

    Provider settingsProvider;

    /**
     * Derived from settingsProvider, so the base URL comes from the AnalyticsSettings passed to
     * create().
     */
    Provider baseUrlProvider;

    Provider httpLoggingInterceptorProvider;

    Provider localeProvider;

    Provider headerInterceptorProvider;

    Provider cacheDirProvider;

    Provider okHttpClientProvider;

    Provider kotlinSerializationProvider;

    Provider retrofitProvider;

    Provider analyticsServiceProvider;

    Provider storageSerializerProvider;

    Provider storageTypeProvider;

    /**
     * Not wrapped in DoubleCheck, so each get() builds a new AnalyticsStorage, though the Storage
     * it wraps comes from the cached analyticsKitStorageProvider.
     */
    Provider analyticsStorageProvider;

    Provider persistenceDispatcherProvider;

    Provider analyticsKitStorageProvider;

    Provider mainScopeProvider;

    Provider ioDispatcherProvider;

    Provider analyticsRepositoryProvider;

    /**
     * Unscoped: it would build a new DefaultAnalyticsKit per get(), so it is read only through the
     * caching analyticsKitProvider.
     */
    Provider defaultAnalyticsKitProvider;

    Provider analyticsKitProvider;

    AnalyticsKitComponentImpl(AnalyticsKitModule analyticsKitModule,
        AnalyticsKitNetworkModule analyticsKitNetworkModule,
        CoroutineDispatchersModule coroutineDispatchersModule, Context applicationContextParam,
        AnalyticsSettings settingsParam, CoroutineScope mainScopeParam) {

      // Initialization runs inside the constructor, so every provider field is set before
      // analyticsKit() can be called.
      initialize(analyticsKitModule, analyticsKitNetworkModule, coroutineDispatchersModule, applicationContextParam, settingsParam, mainScopeParam);

    }

    // Builds the provider graph for the component's bindings.
    private void initialize(final AnalyticsKitModule analyticsKitModule,
        final AnalyticsKitNetworkModule analyticsKitNetworkModule,
        final CoroutineDispatchersModule coroutineDispatchersModule,
        final Context applicationContextParam, final AnalyticsSettings settingsParam,
        final CoroutineScope mainScopeParam) {

      // Order matters: factories capture the provider objects they are given, so each field must
      // be assigned before any later line passes it on. Moving a line below one of its users would
      // hand that user a null provider. For example, contextProvider feeds the locale, cache-dir
      // and storage providers.
      this.contextProvider = InstanceFactory.create(applicationContextParam);
      this.settingsProvider = InstanceFactory.create(settingsParam);
      this.baseUrlProvider = DoubleCheck.provider(AnalyticsKitModule_ProvidesBaseUrlFactory.create(analyticsKitModule, settingsProvider));
      this.httpLoggingInterceptorProvider = DoubleCheck.provider(AnalyticsKitNetworkModule_ProvidesHttpLoggingInterceptorFactory.create(analyticsKitNetworkModule));
      // LocaleProvider is unscoped, but its only user here is the cached header interceptor, so in
      // practice it is built once.
      this.localeProvider = LocaleProvider_Factory.create(contextProvider);
      this.headerInterceptorProvider = DoubleCheck.provider(AnalyticsKitNetworkModule_ProvidesHeaderInterceptorFactory.create(analyticsKitNetworkModule, localeProvider));
      this.cacheDirProvider = DoubleCheck.provider(AnalyticsKitNetworkModule_ProvidesCacheDirFactory.create(analyticsKitNetworkModule, contextProvider));
      this.okHttpClientProvider = DoubleCheck.provider(AnalyticsKitNetworkModule_ProvidesOkHttpClientFactory.create(analyticsKitNetworkModule, httpLoggingInterceptorProvider, headerInterceptorProvider, cacheDirProvider));
      this.kotlinSerializationProvider = DoubleCheck.provider(AnalyticsKitNetworkModule_ProvideKotlinSerializationFactory.create(analyticsKitNetworkModule, KotlinxSerializationModule_ProvideJsonFactory.create()));
      // Retrofit combines the base URL, the HTTP client and the serialization converter. All three
      // are cached, so a single Retrofit and a single service are built per component.
      this.retrofitProvider = DoubleCheck.provider(AnalyticsKitNetworkModule_ProvidesRetrofitFactory.create(analyticsKitNetworkModule, baseUrlProvider, okHttpClientProvider, kotlinSerializationProvider));
      this.analyticsServiceProvider = DoubleCheck.provider(AnalyticsKitNetworkModule_ProvidesAnalyticsServiceFactory.create(analyticsKitNetworkModule, retrofitProvider));
      this.storageSerializerProvider = AnalyticsStorageSerializer_Factory.create(KotlinxSerializationModule_ProvideJsonFactory.create());
      // The serializer factory is unscoped, but it is read only by this cached storage-type
      // provider, so one serializer is built per component.
      this.storageTypeProvider = DoubleCheck.provider(AnalyticsKitModule_ProvidesStorageTypeFactory.create(analyticsKitModule, storageSerializerProvider));
      this.analyticsKitStorageProvider = DoubleCheck.provider(AnalyticsKitModule_ProvidesAnalyticsKitStorageFactory.create(analyticsKitModule, settingsProvider, storageTypeProvider, contextProvider));
      // Unscoped: the persistence dispatcher is fetched again each time an AnalyticsStorage is
      // built.
      this.persistenceDispatcherProvider = CoroutineDispatchersModule_PersistenceDispatcherFactory.create(coroutineDispatchersModule);
      this.analyticsStorageProvider = AnalyticsStorage_Factory.create(analyticsKitStorageProvider, persistenceDispatcherProvider, KotlinxSerializationModule_ProvideJsonFactory.create());
      this.mainScopeProvider = InstanceFactory.create(mainScopeParam);
      this.ioDispatcherProvider = CoroutineDispatchersModule_IoDispatcherFactory.create(coroutineDispatchersModule);
      // The repository combines settings, the remote service, local storage, the main scope and
      // the IO dispatcher. It is unscoped, but it is reached only through the cached kit provider.
      this.analyticsRepositoryProvider = AnalyticsRepository_Factory.create(settingsProvider, analyticsServiceProvider, analyticsStorageProvider, mainScopeProvider, ioDispatcherProvider);
      this.defaultAnalyticsKitProvider = DefaultAnalyticsKit_Factory.create(analyticsRepositoryProvider);
      // DoubleCheck makes the first analyticsKit() call build a DefaultAnalyticsKit with a new
      // repository. Every later call returns that same object.
      this.analyticsKitProvider = DoubleCheck.provider(defaultAnalyticsKitProvider);
    }

    @Override
    public AnalyticsKit analyticsKit() {
      // The cast relies on the cached DefaultAnalyticsKit being an AnalyticsKit.
      return (AnalyticsKit) analyticsKitProvider.get();
    }
  }
}
