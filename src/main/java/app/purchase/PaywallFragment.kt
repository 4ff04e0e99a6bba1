package app.purchase

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.billing.AppSettingsStore
import app.billing.BillingManager
import app.databinding.PaywallBinding
import app.period.Iso8601Formatter
import app.period.UnitFormatter
import com.lanrizo.theorytest.R
import com.revenuecat.purchases.ProductType
import com.revenuecat.purchases.models.SubscriptionOption

class PaywallFragment : Fragment(R.layout.fragment_paywall) {

    private var binding: PaywallBinding? = null
    private val purchaseManager = BillingManager
    /**
     * Resolved in onCreate from the parent fragment; it stays null when the parent is not
     * Dismissible, and then a successful purchase closes nothing.
     */
    private var listener: Dismissible? = null
    /**
     * Lazy because requireContext only works once the fragment is attached; it is first read
     * inside the offerings observer, after the view exists.
     */
    private val service: AppSettingsStore by lazy {
        AppSettingsStore(requireContext())
    }

    /**
     * Hands the chosen option to BillingManager together with the host activity. On success the
     * host is closed through notifyListener, an error message is shown as a short toast, and a
     * cancel leaves the paywall open so the user can try again.
     */
    private fun startPurchase(selected: SubscriptionOption) {
        purchaseManager.purchase(
            requireActivity(),
            selected,
            object : BillingManager.PurchaseListener {
                override fun onSuccess() {
                    notifyListener()
                }

                override fun onError(message: String?) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }

                override fun onCancel() {
                    // nothing to do
                }
            }
        )
    }

    private fun updateTopicsLabel() {
        if ("lgv".contains("cars") || "lgv".contains("moto")) {
            if (TextUtils.equals("All topics", binding!!.topics.text)) {
                binding!!.topics.text = "All case studies and topics"
            }
        }
    }

    /**
     * Only the parent fragment is checked for Dismissible, not the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = parentFragment as? Dismissible
    }

    /**
     * Binds the view, then re-renders on every emission of the offerings LiveData. Each emission
     * chooses between an empty state with a reload button and an offer state with the price text
     * and a buy button. Observing with viewLifecycleOwner stops updates once the view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = PaywallBinding.bind(view)
        updateTopicsLabel()
        purchaseManager.offerings.observe(viewLifecycleOwner) {
            // Takes the first product of subscription type, and basePlan is that product's first
            // subscription option; both must exist for the offer state.
            val subscription = it.firstOrNull { product ->
                product.product.type == ProductType.SUBS
            }
            val basePlan =
                subscription?.product?.subscriptionOptions?.firstOrNull()
            // The reload button calls fetchOfferings, and a new emission runs this observer again,
            // which can switch the screen to the offer state.
            if (subscription == null || basePlan == null) {
                // Empty state
                binding?.subtitle?.text = getString(R.string.paywall_msg)
                binding?.description?.text = getString(R.string.paywall_no_plans)
                binding?.trialNote?.visibility = View.GONE
                binding?.divider?.visibility = View.GONE
                binding?.priceNote?.visibility = View.GONE
                binding?.extraNote?.visibility = View.GONE
                binding?.topics?.visibility = View.GONE
                binding?.footer?.visibility = View.GONE
                binding?.purchaseButton?.text = getString(R.string.dialog_reload)
                binding?.purchaseButton?.setOnClickListener {
                    purchaseManager.fetchOfferings()
                }
            } else {
                // Has a subscription offer
                val iso8601 = subscription.product.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601
                    ?: ""
                // Holds the product's regular formatted price and is the fallback for both promo
                // prices.
                val trial = subscription.product.price.formatted
                val summaryPeriod = formatUnit(
                    subscription.product.period?.unit?.name
                )

                // A promo option matches when its id ends with the stored id, so a stored "promo"
                // would match an option id "monthly:promo"; a null or blank id skips the search.
                val promoId = service.getAvailablePromoOffer()
                // Look for a subscription option whose id ends with the stored promo id
                val promoOffer = if (promoId != null && promoId.isNotBlank()) {
                    subscription.product.subscriptionOptions?.firstOrNull {
                        it.id.endsWith(promoId)
                    }
                } else {
                    null
                }
                val text = if (promoOffer != null) {
                    val introPrice =
                        promoOffer.pricingPhases.firstOrNull()?.price?.formatted ?: trial
                    // Price of the second pricing phase; with a single-phase promo it is null, and
                    // price falls back to the regular price.
                    val introPeriod = promoOffer.pricingPhases.getOrNull(1)?.price?.formatted
                    val price = introPeriod ?: trial
                    getString(R.string.paywall_msg_trial_double, introPrice, summaryPeriod, price, summaryPeriod)
                } else if (TextUtils.isEmpty(iso8601)) {
                    getString(R.string.paywall_msg_trial, trial, summaryPeriod)
                } else {
                    getString(
                        R.string.paywall_msg_details, formatIso8601(iso8601), trial, summaryPeriod
                    )
                }
                binding?.description?.text =
                    Html.fromHtml(text)
                binding?.subtitle?.text = getString(R.string.paywall_got_msg)
                binding?.trialNote?.visibility = View.VISIBLE
                binding?.divider?.visibility = View.VISIBLE
                binding?.priceNote?.visibility = View.VISIBLE
                binding?.extraNote?.visibility = View.VISIBLE
                binding?.topics?.visibility = View.VISIBLE
                binding?.footer?.visibility = View.VISIBLE
                // The trial length appears on the button only when there is no promo and a free
                // trial exists, which matches the third description branch.
                binding?.purchaseButton?.text =
                    if (promoOffer != null || TextUtils.isEmpty(iso8601)) {
                        getString(R.string.paywall_cta)
                    } else {
                        getString(R.string.paywall_cta_trial, formatIso8601(iso8601))
                    }
                binding?.purchaseButton?.setOnClickListener {
                    // Buys the matched promo option if there is one, otherwise the base plan.
                    startPurchase(promoOffer ?: basePlan)
                }
            }
        }
    }

    /**
     * A null unit name is passed straight to UnitFormatter.parse.
     */
    private fun formatUnit(summaryPeriod: String?): String {
        val unit = UnitFormatter.parse(summaryPeriod)
        return unit.format()
    }

    private fun formatIso8601(duration: String) = Iso8601Formatter.parse(duration).format()

    private fun notifyListener() {
        listener?.close()
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(combinedPrice: String?): PaywallFragment {
            return PaywallFragment().apply {
                arguments = Bundle().apply {
                    putString("combined_price", combinedPrice)
                }
            }
        }
    }
}
