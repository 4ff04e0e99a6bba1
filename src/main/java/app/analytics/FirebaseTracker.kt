/*
 * Forwards events and user properties to Firebase Analytics. Spaces in names become underscores,
 * and every event gets the package name as bundle_id. Property values are sent as their toString
 * text, so a Boolean arrives as "true" or "false".
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import bundles.toBundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseTracker constructor(context: Context) : Tracker {
    private val firebaseAnalytics: FirebaseAnalytics
    private val packageId: String = context.packageName

    init {
        // The default Firebase app is initialized before the instance is fetched.
        FirebaseApp.initializeApp(context)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Only spaces are replaced: "Affiliate Install" becomes "Affiliate_Install".
     */
    private fun String.sanitizeName() = replace(" ","_")

    override fun logEvent(event: AnalyticsEvent) {
        val bundle = Bundle(event.params.toBundle())
        bundle.putString("bundle_id", packageId)
        firebaseAnalytics.logEvent(event.name.sanitizeName(), bundle)
    }

    override fun setUserProperty(property: AnalyticsProperty) {
        firebaseAnalytics.setUserProperty(property.name.sanitizeName(), property.value.toString())
    }
}
