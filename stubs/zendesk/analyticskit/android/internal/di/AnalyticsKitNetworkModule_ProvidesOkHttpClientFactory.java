// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import java.io.File;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AnalyticsKitNetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<HttpLoggingInterceptor> loggingProvider;
  private final Provider<Interceptor> headerProvider;
  private final Provider<File> cacheDirProvider;

  private AnalyticsKitNetworkModule_ProvidesOkHttpClientFactory(AnalyticsKitNetworkModule module, Provider<HttpLoggingInterceptor> loggingProvider, Provider<Interceptor> headerProvider, Provider<File> cacheDirProvider) {
    this.module = module;
    this.loggingProvider = loggingProvider;
    this.headerProvider = headerProvider;
    this.cacheDirProvider = cacheDirProvider;
  }

  @Override
  public OkHttpClient get() {
    // Returns the value unchecked; Dagger's generated factory throws when a non-@Nullable
    // @Provides method returns null.
    return module.providesOkHttpClient(loggingProvider.get(), headerProvider.get(), cacheDirProvider.get());
  }

  public static AnalyticsKitNetworkModule_ProvidesOkHttpClientFactory create(AnalyticsKitNetworkModule module, Provider<HttpLoggingInterceptor> loggingProvider, Provider<Interceptor> headerProvider, Provider<File> cacheDirProvider) {
    return new AnalyticsKitNetworkModule_ProvidesOkHttpClientFactory(module, loggingProvider, headerProvider, cacheDirProvider);
  }
}
