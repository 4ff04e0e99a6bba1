// Stand-in for RevenueCat's Customer Center screen (see Purchases.kt). With no billing service to
// manage here, it opens the store's subscription page, where a subscription is managed.
package com.revenuecat.purchases.ui.revenuecatui.customercenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class ShowCustomerCenter : ActivityResultContract<Unit, Unit>() {
    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}
