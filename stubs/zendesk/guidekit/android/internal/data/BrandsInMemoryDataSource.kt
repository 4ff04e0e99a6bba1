// Stand-ins for the Zendesk messaging SDK's help-centre brands data source, module and REST API.
package zendesk.guidekit.android.internal.data

import java.util.concurrent.ConcurrentHashMap
import zendesk.guidekit.android.internal.rest.BrandDto

/** Brands fetched so far, by id. */
class BrandsInMemoryDataSource {
    private val brands = ConcurrentHashMap<Long, BrandDto>()

    fun get(id: Long): BrandDto? = brands[id]

    fun put(brand: BrandDto) {
        brands[brand.id] = brand
    }
}
