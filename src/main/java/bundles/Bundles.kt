package bundles

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * The map's entries as Bundle extras, e.g. mapOf("partner_id" to "x") gives a Bundle with that key.
 */
fun Map<String, Any>.toBundle(): Bundle = bundleOf(*toList().toTypedArray())
