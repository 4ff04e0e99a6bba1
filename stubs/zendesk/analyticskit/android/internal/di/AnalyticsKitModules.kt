// Stand-ins for the Zendesk messaging SDK's analytics Dagger modules: settings, storage and the HTTP stack.
package zendesk.analyticskit.android.internal.di

import android.content.Context
import java.io.File
import javax.inject.Scope
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import zendesk.analyticskit.android.internal.data.AnalyticsService
import zendesk.analyticskit.android.internal.storage.AnalyticsStorageSerializer
import zendesk.analyticskit.android.model.AnalyticsSettings
import zendesk.core.ui.android.internal.local.LocaleProvider
import zendesk.logger.Logger
import zendesk.storage.android.SharedPreferencesStorage
import zendesk.storage.android.Storage
import zendesk.storage.android.StorageType

@Scope
internal annotation class AnalyticsKitScope

internal class AnalyticsKitModule {
    fun providesBaseUrl(settings: AnalyticsSettings): String = settings.baseUrl

    fun providesStorageType(serializer: AnalyticsStorageSerializer): StorageType = StorageType.Complex(serializer)

    fun providesAnalyticsKitStorage(settings: AnalyticsSettings, storageType: StorageType, context: Context): Storage =
        SharedPreferencesStorage(context.getSharedPreferences("zendesk.analyticskit.${settings.client}", Context.MODE_PRIVATE), storageType)
}

internal class AnalyticsKitNetworkModule {
    fun providesHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor { Logger.d("AnalyticsKit", it) }.apply { level = HttpLoggingInterceptor.Level.BASIC }

    fun providesHeaderInterceptor(localeProvider: LocaleProvider): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Accept-Language", localeProvider.provides().toLanguageTag()).build())
    }

    fun providesCacheDir(context: Context): File = File(context.cacheDir, "zendesk_analytics_http")

    fun providesOkHttpClient(logging: HttpLoggingInterceptor, header: Interceptor, cacheDir: File): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(header).addInterceptor(logging).cache(Cache(cacheDir, 1024L * 1024L)).build()

    fun provideKotlinSerialization(json: Json): Converter.Factory = json.asConverterFactory("application/json".toMediaType())

    fun providesRetrofit(baseUrl: String, okHttpClient: OkHttpClient, converterFactory: Converter.Factory): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(converterFactory).build()

    fun providesAnalyticsService(retrofit: Retrofit): AnalyticsService = retrofit.create(AnalyticsService::class.java)
}
