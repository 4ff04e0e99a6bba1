/*
 * Dagger factory that turns a Retrofit into a BrandsApi through a BrandsModule. create() stores
 * the module and the Retrofit provider. Each get() resolves a Retrofit and hands it to the static
 * providesBrandsApi(), which calls the module and rejects a null API.
 */
package zendesk.guidekit.android.internal.di.module;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import zendesk.guidekit.android.internal.rest.BrandsApi;

public final class BrandsModule_ProvidesBrandsApiFactory implements Factory<BrandsApi> {
  private final BrandsModule module;

  /**
   * Read on every get(), so whether the same Retrofit is reused depends on the provider passed to
   * create().
   */
  private final Provider<Retrofit> retrofitProvider;

  private BrandsModule_ProvidesBrandsApiFactory(BrandsModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Resolves Retrofit first, then calls the module, so a failure in the Retrofit provider surfaces
   * before the module is asked.
   */
  @Override
  public BrandsApi get() {
    return providesBrandsApi(module, retrofitProvider.get());
  }

  public static BrandsModule_ProvidesBrandsApiFactory create(BrandsModule module,
      Provider<Retrofit> retrofitProvider) {
    return new BrandsModule_ProvidesBrandsApiFactory(module, retrofitProvider);
  }

  /**
   * Takes an already-resolved Retrofit. The module's result passes through Preconditions.checkNotNullFromProvides.
   */
  public static BrandsApi providesBrandsApi(BrandsModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesBrandsApi(retrofit));
  }
}
