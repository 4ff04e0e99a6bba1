package zendesk.analyticskit.android.internal.di;

import android.content.Context;

import e8.N_2;

import x7.a_2;
import x7.c_2;
import x7.d_2;
import x7.e_2;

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

/**
 * Entry point for the analytics component. The private constructor leaves factory() as the only
 * way to build one.
 */
public final class DaggerAnalyticsKitComponent {
  private DaggerAnalyticsKitComponent() {
  }

  /**
   * Returns a new factory object on every call. Each create() on it builds an independent provider
   * graph.
   */
  public static AnalyticsKitComponent.Factory factory() {
    return new ComponentFactoryImpl();
  }

  private static final class ComponentFactoryImpl implements AnalyticsKitComponent.Factory {
    @Override
    public AnalyticsKitComponent create(Context applicationContext, AnalyticsSettings settings,
        N_2 mainScope) {
      // All three arguments pass through d_2.b before use. Each create() also gets fresh module
      // instances, so two components never share a module object.
      d_2.b(applicationContext);
      d_2.b(settings);
      d_2.b(mainScope);
      return new AnalyticsKitComponentImpl(new AnalyticsKitModule(), new AnalyticsKitNetworkModule(), new CoroutineDispatchersModule(), applicationContext, settings, mainScope);
    }
  }

  /**
   * Holds one provider per binding. analyticsKit() reads these fields, which are only set once the
   * constructor has run initialize.
   */
  private static final class AnalyticsKitComponentImpl implements AnalyticsKitComponent {
    private final AnalyticsKitComponentImpl analyticsKitComponentImpl = this;

    e_2 contextProvider;

    e_2 settingsProvider;

    e_2 baseUrlProvider;

    e_2 httpLoggingInterceptorProvider;

    e_2 localeProvider;

    e_2 headerInterceptorProvider;

    e_2 cacheDirProvider;

    e_2 okHttpClientProvider;

    e_2 kotlinSerializationProvider;

    e_2 retrofitProvider;

    e_2 analyticsServiceProvider;

    e_2 storageSerializerProvider;

    e_2 storageTypeProvider;

    e_2 analyticsStorageProvider;

    e_2 persistenceDispatcherProvider;

    e_2 analyticsKitStorageProvider;

    e_2 mainScopeProvider;

    e_2 ioDispatcherProvider;

    e_2 analyticsRepositoryProvider;

    e_2 defaultAnalyticsKitProvider;

    e_2 analyticsKitProvider;

    AnalyticsKitComponentImpl(AnalyticsKitModule analyticsKitModule,
        AnalyticsKitNetworkModule analyticsKitNetworkModule,
        CoroutineDispatchersModule coroutineDispatchersModule, Context applicationContextParam,
        AnalyticsSettings settingsParam, N_2 mainScopeParam) {

      initialize(analyticsKitModule, analyticsKitNetworkModule, coroutineDispatchersModule, applicationContextParam, settingsParam, mainScopeParam);

    }

    // Builds the provider graph for the component's bindings.
    private void initialize(final AnalyticsKitModule analyticsKitModule,
        final AnalyticsKitNetworkModule analyticsKitNetworkModule,
        final CoroutineDispatchersModule coroutineDispatchersModule,
        final Context applicationContextParam, final AnalyticsSettings settingsParam,
        final N_2 mainScopeParam) {

      // Order matters here. Each factory stores the provider references it is given when it is
      // created, so every field must be assigned before any line that passes it on. A field read
      // too early would be stored as null.
      this.contextProvider = c_2.a(applicationContextParam);
      this.settingsProvider = c_2.a(settingsParam);
      this.baseUrlProvider = a_2.b(AnalyticsKitModule_ProvidesBaseUrlFactory.create(analyticsKitModule, settingsProvider));
      this.httpLoggingInterceptorProvider = a_2.b(AnalyticsKitNetworkModule_ProvidesHttpLoggingInterceptorFactory.create(analyticsKitNetworkModule));
      this.localeProvider = LocaleProvider_Factory.create(contextProvider);
      this.headerInterceptorProvider = a_2.b(AnalyticsKitNetworkModule_ProvidesHeaderInterceptorFactory.create(analyticsKitNetworkModule, localeProvider));
      this.cacheDirProvider = a_2.b(AnalyticsKitNetworkModule_ProvidesCacheDirFactory.create(analyticsKitNetworkModule, contextProvider));
      this.okHttpClientProvider = a_2.b(AnalyticsKitNetworkModule_ProvidesOkHttpClientFactory.create(analyticsKitNetworkModule, httpLoggingInterceptorProvider, headerInterceptorProvider, cacheDirProvider));
      // Each create() call on the JSON factory builds a separate factory object, so this line and
      // the storage lines below do not share one.
      this.kotlinSerializationProvider = a_2.b(AnalyticsKitNetworkModule_ProvideKotlinSerializationFactory.create(analyticsKitNetworkModule, KotlinxSerializationModule_ProvideJsonFactory.create()));
      this.retrofitProvider = a_2.b(AnalyticsKitNetworkModule_ProvidesRetrofitFactory.create(analyticsKitNetworkModule, baseUrlProvider, okHttpClientProvider, kotlinSerializationProvider));
      this.analyticsServiceProvider = a_2.b(AnalyticsKitNetworkModule_ProvidesAnalyticsServiceFactory.create(analyticsKitNetworkModule, retrofitProvider));
      this.storageSerializerProvider = AnalyticsStorageSerializer_Factory.create(KotlinxSerializationModule_ProvideJsonFactory.create());
      this.storageTypeProvider = a_2.b(AnalyticsKitModule_ProvidesStorageTypeFactory.create(analyticsKitModule, storageSerializerProvider));
      // Assigned before analyticsStorageProvider even though it is declared after it, because
      // AnalyticsStorage_Factory stores this reference.
      this.analyticsKitStorageProvider = a_2.b(AnalyticsKitModule_ProvidesAnalyticsKitStorageFactory.create(analyticsKitModule, settingsProvider, storageTypeProvider, contextProvider));
      this.persistenceDispatcherProvider = CoroutineDispatchersModule_PersistenceDispatcherFactory.create(coroutineDispatchersModule);
      this.analyticsStorageProvider = AnalyticsStorage_Factory.create(analyticsKitStorageProvider, persistenceDispatcherProvider, KotlinxSerializationModule_ProvideJsonFactory.create());
      this.mainScopeProvider = c_2.a(mainScopeParam);
      this.ioDispatcherProvider = CoroutineDispatchersModule_IoDispatcherFactory.create(coroutineDispatchersModule);
      // The repository takes settings, service, storage, main scope and IO dispatcher providers,
      // so all five must already be assigned above.
      this.analyticsRepositoryProvider = AnalyticsRepository_Factory.create(settingsProvider, analyticsServiceProvider, analyticsStorageProvider, mainScopeProvider, ioDispatcherProvider);
      this.defaultAnalyticsKitProvider = DefaultAnalyticsKit_Factory.create(analyticsRepositoryProvider);
      this.analyticsKitProvider = a_2.b(defaultAnalyticsKitProvider);
    }

    @Override
    public AnalyticsKit analyticsKit() {
      // This cast holds only while the chain ending in defaultAnalyticsKitProvider yields an
      // AnalyticsKit. Otherwise it throws ClassCastException here.
      return (AnalyticsKit) analyticsKitProvider.get();
    }
  }
}
