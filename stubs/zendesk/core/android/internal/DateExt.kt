// Stand-in for the Zendesk messaging SDK's date helper: seconds since the Unix epoch.
package zendesk.core.android.internal

import java.util.Date
import java.util.concurrent.TimeUnit

fun Date.toUnixTimeStamp(): Long = TimeUnit.MILLISECONDS.toSeconds(time)
