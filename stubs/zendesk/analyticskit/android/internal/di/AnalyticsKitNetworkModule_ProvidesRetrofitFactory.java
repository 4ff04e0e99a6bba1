// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.analyticskit.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class AnalyticsKitNetworkModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<String> baseUrlProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Converter.Factory> converterProvider;

  private AnalyticsKitNetworkModule_ProvidesRetrofitFactory(AnalyticsKitNetworkModule module, Provider<String> baseUrlProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Converter.Factory> converterProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public Retrofit get() {
    // Returns the module's result unchecked, where a Dagger-generated factory throws when a
    // @Provides method returns null.
    return module.providesRetrofit(baseUrlProvider.get(), okHttpClientProvider.get(), converterProvider.get());
  }

  public static AnalyticsKitNetworkModule_ProvidesRetrofitFactory create(AnalyticsKitNetworkModule module, Provider<String> baseUrlProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Converter.Factory> converterProvider) {
    return new AnalyticsKitNetworkModule_ProvidesRetrofitFactory(module, baseUrlProvider, okHttpClientProvider, converterProvider);
  }
}
