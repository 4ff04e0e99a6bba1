// Stand-in for the Zendesk messaging SDK's logger (zendesk.logger.Logger): writes to android.util.Log when loggable.
package zendesk.logger

import android.util.Log

object Logger {
    @Volatile
    private var loggable = false

    @JvmStatic
    fun setLoggable(isLoggable: Boolean) {
        loggable = isLoggable
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (loggable) Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        if (loggable) Log.d(tag, message)
    }
}
