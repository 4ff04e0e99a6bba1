package zendesk.guidekit.android.internal.di.module;

import retrofit2.Retrofit;

import x7.b_2;
import x7.d_2;
import x7.e_2;

import zendesk.guidekit.android.internal.rest.BrandsApi;

public final class BrandsModule_ProvidesBrandsApiFactory implements b_2 {
  private final BrandsModule module;

  private final e_2 retrofitProvider;

  private BrandsModule_ProvidesBrandsApiFactory(BrandsModule module,
      e_2 retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Resolves Retrofit from the provider on every call, so a new BrandsApi is requested from the
   * module each time.
   */
  @Override
  public BrandsApi get() {
    // The provided value must be a Retrofit, or the cast throws ClassCastException.
    return providesBrandsApi(module, (Retrofit) retrofitProvider.get());
  }

  public static BrandsModule_ProvidesBrandsApiFactory create(BrandsModule module,
      e_2 retrofitProvider) {
    return new BrandsModule_ProvidesBrandsApiFactory(module, retrofitProvider);
  }

  /**
   * Takes an already-resolved Retrofit. The module's result passes through d_2.d.
   */
  public static BrandsApi providesBrandsApi(BrandsModule instance, Retrofit retrofit) {
    return (BrandsApi) d_2.d(instance.providesBrandsApi(retrofit));
  }
}
