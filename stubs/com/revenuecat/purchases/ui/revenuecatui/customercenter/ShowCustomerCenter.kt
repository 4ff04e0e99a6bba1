// Stand-in for RevenueCat's Customer Center screen (see Purchases.kt). With no billing service to
// manage here, it offers the store's subscription page, where a subscription is managed, and the
// "contact_support" custom action, handed to Purchases' customerCenterListener.
package com.revenuecat.purchases.ui.revenuecatui.customercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import com.revenuecat.purchases.Purchases

class ShowCustomerCenter : ActivityResultContract<Unit, Unit>() {
    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(context, CustomerCenterActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}

class CustomerCenterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        rows.addView(Button(this).apply {
            text = "Manage subscription"
            setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
                finish()
            }
        })
        rows.addView(Button(this).apply {
            text = "Contact support"
            setOnClickListener { Purchases.sharedInstance.customerCenterListener?.onCustomActionSelected("contact_support", null) }
        })
        setContentView(rows)
    }
}
