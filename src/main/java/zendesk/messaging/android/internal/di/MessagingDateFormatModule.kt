/*
 * Supplies a named Boolean telling whether the device shows time in 24-hour format.
 */
package zendesk.messaging.android.internal.di

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
internal class MessagingDateFormatModule {

    @Provides
    @Named("Format_24h")
    fun providesIs24Hours(context: Context) = android.text.format.DateFormat.is24HourFormat(context)
}
