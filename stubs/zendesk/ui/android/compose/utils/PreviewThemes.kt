// Stand-ins for the Zendesk messaging SDK's preview helpers: light and dark previews, a test-run check.
package zendesk.ui.android.compose.utils

import android.content.res.Configuration
import android.os.Build
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Light")
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewThemes

object EnvironmentUtil {
    /** True when running on the test host (Robolectric reports this fingerprint). */
    val isUnderTest: Boolean
        get() = Build.FINGERPRINT == "robolectric"
}
