// Stand-in for the Zendesk messaging SDK's help-centre brands Dagger module.
package zendesk.guidekit.android.internal.di.module

import retrofit2.Retrofit
import zendesk.guidekit.android.internal.rest.BrandsApi

class BrandsModule {
    fun providesBrandsApi(retrofit: Retrofit): BrandsApi = retrofit.create(BrandsApi::class.java)
}
