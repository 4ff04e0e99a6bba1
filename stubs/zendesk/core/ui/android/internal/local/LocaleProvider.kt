// Stand-in for the Zendesk messaging SDK's locale provider: the device's current locale.
package zendesk.core.ui.android.internal.local

import android.content.Context
import java.util.Locale

class LocaleProvider(private val context: Context) {
    fun provides(): Locale = context.resources.configuration.locales[0]
}
