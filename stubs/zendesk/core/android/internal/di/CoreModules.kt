// Stand-ins for the Zendesk messaging SDK's core Dagger modules: coroutine dispatchers and the JSON format.
package zendesk.core.android.internal.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json

class CoroutineDispatchersModule {
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /** One thread at a time, so storage reads and writes do not interleave. */
    fun persistenceDispatcher(): CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
}

object KotlinxSerializationModule {
    fun provideJson(): Json = Json { ignoreUnknownKeys = true; explicitNulls = false }
}
