// Stand-in for the Zendesk messaging SDK's help-centre brands REST API.
package zendesk.guidekit.android.internal.rest

import kotlinx.serialization.Serializable
import retrofit2.http.GET
import retrofit2.http.Path

@Serializable
data class BrandDto(val id: Long, val name: String)

@Serializable
data class BrandResponseDto(val brand: BrandDto)

interface BrandsApi {
    @GET("/api/v2/brands/{id}")
    suspend fun getBrand(@Path("id") id: Long): BrandResponseDto
}
